/*
 * The statements a user sends to an Oracle connection, as dm/oracle/parse/listener/OracleTreeListener
 * reads them. Queries, INSERT, UPDATE, DELETE and GRANT are parsed in full; the parts of DDL, PL/SQL
 * and other statements that nothing reads are taken as balanced token runs (tokens_).
 *
 * Depth the listener relies on (execute = 1): select(2) > unionClause(3) > selectClause(4) >
 * projections(5) > projection(6) > expr(7) > booleanPrimary(8) > predicate(9) > bitExpr(10) >
 * simpleExpr(11) > functionCall(12) > aggregationFunction(13) > aggregationFunctionName(14).
 */
grammar OracleStatement;

execute
    : (select | insert | update | delete | createTable | dropTable | dropIndex | truncateTable | alterTable
    | alterIndex | createUser | grant | createOther_ | dropOther_ | alterOther_ | other_) SEMI_? EOF
    ;

// ---------------------------------------------------------------- DML

select
    : withClause_? unionClause
    ;

withClause_
    : WITH identifier AS subquery (COMMA_ identifier AS subquery)*
    ;

unionClause
    : selectClause ((UNION ALL? | INTERSECT | MINUS) selectClause)*
    | LP_ selectClause RP_ ((UNION ALL? | INTERSECT | MINUS) LP_ selectClause RP_)*
    ;

selectClause
    : SELECT (DISTINCT | UNIQUE | ALL)? projections fromClause? whereClause? hierarchicalClause_? groupByClause?
      havingClause? orderByClause? forUpdateClause_?
    ;

projections
    : (unqualifiedShorthand | projection) (COMMA_ projection)*
    ;

projection
    : (columnName | expr) (AS? alias)?
    | qualifiedShorthand
    ;

unqualifiedShorthand
    : ASTERISK_
    ;

qualifiedShorthand
    : identifier DOT_ASTERISK_
    ;

fromClause
    : FROM tableReferences
    ;

tableReferences
    : tableReference (COMMA_ tableReference)*
    ;

tableReference
    : tableFactor joinedTable*
    ;

tableFactor
    : tableName (AS? alias)?
    | subquery (AS? alias)?
    | LP_ tableReferences RP_
    ;

joinedTable
    : (INNER | CROSS)? JOIN tableFactor joinSpecification?
    | (LEFT | RIGHT | FULL) OUTER? JOIN tableFactor joinSpecification
    | NATURAL JOIN tableFactor
    ;

joinSpecification
    : ON expr
    | USING LP_ columnName (COMMA_ columnName)* RP_
    ;

whereClause
    : WHERE expr
    ;

hierarchicalClause_
    : (START WITH expr)? CONNECT BY NOCYCLE? expr
    ;

groupByClause
    : GROUP BY orderByItem (COMMA_ orderByItem)*
    ;

havingClause
    : HAVING expr
    ;

orderByClause
    : ORDER SIBLINGS? BY orderByItem (COMMA_ orderByItem)*
    ;

orderByItem
    : expr (ASC | DESC)? (NULLS (FIRST | LAST))?
    ;

forUpdateClause_
    : FOR UPDATE (OF columnName (COMMA_ columnName)*)? (identifier | NUMBER_)*
    ;

subquery
    : LP_ select RP_
    ;

insert
    : INSERT insertIntoClause (LP_ columnName (COMMA_ columnName)* RP_)? (VALUES LP_ assignmentValue_ (COMMA_ assignmentValue_)* RP_ | select)
    ;

insertIntoClause
    : INTO tableName (AS? alias)?
    ;

update
    : UPDATE singleTableClause SET assignment (COMMA_ assignment)* whereClause?
    ;

singleTableClause
    : tableName (AS? alias)?
    ;

assignment
    : columnName EQ_ assignmentValue_
    | LP_ columnName (COMMA_ columnName)* RP_ EQ_ subquery
    ;

assignmentValue_
    : expr | DEFAULT
    ;

delete
    : DELETE FROM? singleTableClause whereClause?
    ;

// ---------------------------------------------------------------- expressions

expr
    : expr AND expr
    | expr OR expr
    | NOT expr
    | booleanPrimary
    ;

booleanPrimary
    : booleanPrimary IS NOT? NULL
    | booleanPrimary comparisonOperator (ALL | ANY | SOME) subquery
    | booleanPrimary comparisonOperator predicate
    | predicate
    ;

comparisonOperator
    : EQ_ | GTE_ | GT_ | LTE_ | LT_ | NEQ_
    ;

predicate
    : bitExpr NOT? IN subquery
    | bitExpr NOT? IN LP_ expr (COMMA_ expr)* RP_
    | bitExpr NOT? BETWEEN bitExpr AND predicate
    | bitExpr NOT? LIKE bitExpr (ESCAPE simpleExpr)?
    | EXISTS subquery
    | bitExpr
    ;

bitExpr
    : bitExpr (ASTERISK_ | SLASH_) bitExpr
    | bitExpr (PLUS_ | MINUS_ | CONCAT_) bitExpr
    | simpleExpr
    ;

simpleExpr
    : functionCall
    | parameterMarker
    | literals
    | columnName (LP_ PLUS_ RP_)?
    | (PLUS_ | MINUS_ | PRIOR) simpleExpr
    | LP_ expr (COMMA_ expr)* RP_
    | subquery
    | caseExpression_
    ;

functionCall
    : aggregationFunction
    | regularFunction_
    ;

aggregationFunction
    : aggregationFunctionName LP_ (DISTINCT | ALL)? (expr (COMMA_ expr)* | ASTERISK_)? RP_ overClause_?
    ;

aggregationFunctionName
    : MAX | MIN | SUM | COUNT | AVG
    ;

regularFunction_
    : (owner DOT_)? (identifier | LEFT | RIGHT) LP_ (DISTINCT? functionArgument_ (COMMA_ functionArgument_)*)? RP_ overClause_?
    ;

functionArgument_
    : expr (AS dataType_)? | expr FROM expr
    ;

dataType_
    : identifier (LP_ NUMBER_ (COMMA_ NUMBER_)? RP_)? identifier*
    ;

overClause_
    : OVER LP_ tokens_* RP_
    ;

caseExpression_
    : CASE simpleExpr? (WHEN expr THEN expr)+ (ELSE expr)? END
    ;

parameterMarker
    : QUESTION_ | BIND_VARIABLE_
    ;

literals
    : STRING_
    | NUMBER_
    | (DATE | TIMESTAMP) STRING_
    | NULL
    ;

// ---------------------------------------------------------------- names

tableName
    : (owner DOT_)? name
    ;

columnName
    : (owner DOT_)? name
    ;

owner
    : identifier
    ;

name
    : identifier
    ;

alias
    : identifier
    ;

identifier
    : IDENTIFIER_
    | MAX | MIN | SUM | COUNT | AVG | USER | FIRST | LAST | NULLS | GLOBAL | TEMPORARY | VIEW | PROCEDURE
    | FUNCTION | EXECUTE | SIBLINGS | NOCYCLE | OVER | ADMIN | OPTION | START | DATE | TIMESTAMP | UNLIMITED
    ;

// Any run of tokens whose parentheses balance.
tokens_
    : LP_ tokens_* RP_
    | ~(LP_ | RP_)
    ;

// ---------------------------------------------------------------- DDL and privileges

createTable
    : CREATE (GLOBAL TEMPORARY)? TABLE tableName tokens_*
    ;

dropTable
    : DROP TABLE tableName tokens_*
    ;

dropIndex
    : DROP INDEX (owner DOT_)? identifier tokens_*
    ;

truncateTable
    : TRUNCATE TABLE tableName tokens_*
    ;

alterTable
    : ALTER TABLE tableName tokens_*
    ;

alterIndex
    : ALTER INDEX (owner DOT_)? identifier tokens_*
    ;

createUser
    : CREATE USER identifier tokens_*
    ;

grant
    : (GRANT | REVOKE) privilege_ (COMMA_ privilege_)* (ON tableName)? (TO | FROM) tokens_*
    ;

privilege_
    : viewsSystemPrivilege_
    | proceduresSystemPrivilege_
    | functionSystemPrivilege_
    | ~(COMMA_ | ON | TO | FROM)+
    ;

viewsSystemPrivilege_
    : systemPrivilegeOperation_ ANY? VIEW
    ;

proceduresSystemPrivilege_
    : systemPrivilegeOperation_ ANY? PROCEDURE
    ;

functionSystemPrivilege_
    : systemPrivilegeOperation_ ANY? FUNCTION
    ;

systemPrivilegeOperation_
    : CREATE | EXECUTE | ALTER | DROP | DELETE | INSERT | UPDATE | SELECT
    ;

createOther_
    : CREATE tokens_*
    ;

dropOther_
    : DROP tokens_*
    ;

alterOther_
    : ALTER tokens_*
    ;

// PL/SQL blocks, transaction control, EXPLAIN PLAN, COMMENT, RENAME, MERGE, CALL and the like.
other_
    : (BEGIN | DECLARE | COMMIT | ROLLBACK | EXPLAIN | COMMENT | RENAME | MERGE | CALL | SET | LOCK) tokens_*
    ;

// ---------------------------------------------------------------- lexer

ADMIN: A D M I N;
ALL: A L L;
ALTER: A L T E R;
AND: A N D;
ANY: A N Y;
AS: A S;
ASC: A S C;
AVG: A V G;
BEGIN: B E G I N;
BETWEEN: B E T W E E N;
BY: B Y;
CALL: C A L L;
CASE: C A S E;
COMMENT: C O M M E N T;
COMMIT: C O M M I T;
CONNECT: C O N N E C T;
COUNT: C O U N T;
CREATE: C R E A T E;
CROSS: C R O S S;
DATE: D A T E;
DECLARE: D E C L A R E;
DEFAULT: D E F A U L T;
DELETE: D E L E T E;
DESC: D E S C;
DISTINCT: D I S T I N C T;
DROP: D R O P;
ELSE: E L S E;
END: E N D;
ESCAPE: E S C A P E;
EXECUTE: E X E C U T E;
EXISTS: E X I S T S;
EXPLAIN: E X P L A I N;
FIRST: F I R S T;
FOR: F O R;
FROM: F R O M;
FULL: F U L L;
FUNCTION: F U N C T I O N;
GLOBAL: G L O B A L;
GRANT: G R A N T;
GROUP: G R O U P;
HAVING: H A V I N G;
IN: I N;
INDEX: I N D E X;
INNER: I N N E R;
INSERT: I N S E R T;
INTERSECT: I N T E R S E C T;
INTO: I N T O;
IS: I S;
JOIN: J O I N;
LAST: L A S T;
LEFT: L E F T;
LIKE: L I K E;
LOCK: L O C K;
MAX: M A X;
MERGE: M E R G E;
MIN: M I N;
MINUS: M I N U S;
NATURAL: N A T U R A L;
NOCYCLE: N O C Y C L E;
NOT: N O T;
NULL: N U L L;
NULLS: N U L L S;
OF: O F;
ON: O N;
OPTION: O P T I O N;
OR: O R;
ORDER: O R D E R;
OUTER: O U T E R;
OVER: O V E R;
PRIOR: P R I O R;
PROCEDURE: P R O C E D U R E;
RENAME: R E N A M E;
REVOKE: R E V O K E;
RIGHT: R I G H T;
ROLLBACK: R O L L B A C K;
SELECT: S E L E C T;
SET: S E T;
SIBLINGS: S I B L I N G S;
SOME: S O M E;
START: S T A R T;
SUM: S U M;
TABLE: T A B L E;
TEMPORARY: T E M P O R A R Y;
THEN: T H E N;
TIMESTAMP: T I M E S T A M P;
TO: T O;
TRUNCATE: T R U N C A T E;
UNION: U N I O N;
UNIQUE: U N I Q U E;
UNLIMITED: U N L I M I T E D;
UPDATE: U P D A T E;
USER: U S E R;
USING: U S I N G;
VALUES: V A L U E S;
VIEW: V I E W;
WHEN: W H E N;
WHERE: W H E R E;
WITH: W I T H;

CONCAT_: '||';
PLUS_: '+';
MINUS_: '-';
ASTERISK_: '*';
SLASH_: '/';
DOT_ASTERISK_: '.*';
DOT_: '.';
EQ_: '=';
NEQ_: '<>' | '!=' | '^=';
GTE_: '>=';
GT_: '>';
LTE_: '<=';
LT_: '<';
LP_: '(';
RP_: ')';
COMMA_: ',';
SEMI_: ';';
QUESTION_: '?';
AT_: '@';

NUMBER_: INT_ ('.' INT_?)? EXPONENT_? | '.' INT_ EXPONENT_?;
STRING_: [nN]? '\'' ('\'\'' | ~'\'')* '\'';
BIND_VARIABLE_: ':' [a-zA-Z0-9_]+;
IDENTIFIER_: [a-zA-Z\u0080-\uFFFF] [a-zA-Z0-9_$#\u0080-\uFFFF]* | '"' ('""' | ~'"')+ '"';

WS: [ \t\r\n]+ -> skip;
BLOCK_COMMENT: '/*' .*? '*/' -> skip;
LINE_COMMENT: '--' ~[\r\n]* -> skip;

fragment INT_: [0-9]+;
fragment EXPONENT_: [eE] [+-]? INT_;
fragment A: [aA];
fragment B: [bB];
fragment C: [cC];
fragment D: [dD];
fragment E: [eE];
fragment F: [fF];
fragment G: [gG];
fragment H: [hH];
fragment I: [iI];
fragment J: [jJ];
fragment K: [kK];
fragment L: [lL];
fragment M: [mM];
fragment N: [nN];
fragment O: [oO];
fragment P: [pP];
fragment Q: [qQ];
fragment R: [rR];
fragment S: [sS];
fragment T: [tT];
fragment U: [uU];
fragment V: [vV];
fragment W: [wW];
fragment X: [xX];
fragment Y: [yY];
fragment Z: [zZ];
