/*
 * The statements a user sends to a MySQL connection, as mysql/common/parse/listener/MysqlTreeListener
 * reads them. Queries, INSERT, UPDATE and DELETE are parsed in full; the parts of DDL and other
 * statements that nothing reads are taken as balanced token runs (tokens_).
 *
 * Depths the listener relies on (execute = 1): select(2) > unionClause_(3) > selectClause(4) >
 * whereClause, orderByClause, limitClause, lockClause (5); update|delete(2) > their clauses (3);
 * selectItems(5) > selectItem(6) > expr(7) > booleanPrimary_(8) > predicate(9) > bitExpr(10) >
 * simpleExpr(11) > functionCall(12) > aggregationFunction(13) > aggregationFunctionName_(14).
 */
grammar MySQLStatement;

execute
    : (select | insert | update | delete | truncateTable | createTable | createView | createIndex
    | createFunction | createProcedure | createDatabase | dropTable | dropDatabse | dropIndex
    | dropFunction | dropProcedure | dropView | dropUser | alterTable | alterDatabase | alterFunction
    | alterProcedure | alterView | showDatabases | showCreateView | show | renameTable | setStatement_
    | use_ | call_ | explain_ | accountStatement_ | transaction_) SEMI_? EOF
    ;

// ---------------------------------------------------------------- DML

select
    : unionClause_
    ;

unionClause_
    : selectClause (UNION (ALL | DISTINCT)? selectClause)*
    | LP_ selectClause RP_ (UNION (ALL | DISTINCT)? LP_ selectClause RP_)*
    ;

selectClause
    : SELECT selectSpecification_* selectItems selectIntoExpression_? fromClause? whereClause? groupByClause?
      havingClause? orderByClause? limitClause? lockClause?
    ;

selectSpecification_
    : ALL | DISTINCT | DISTINCTROW | HIGH_PRIORITY | STRAIGHT_JOIN | SQL_CALC_FOUND_ROWS
    ;

selectItems
    : (unqualifiedShorthand | selectItem) (COMMA_ selectItem)*
    ;

selectItem
    : (columnName | expr) (AS? alias)?
    | qualifiedShorthand
    ;

unqualifiedShorthand
    : ASTERISK_
    ;

qualifiedShorthand
    : identifier_ DOT_ASTERISK_
    ;

selectIntoExpression_
    : INTO (identifier_ STRING_ tokens_* | variable_ (COMMA_ variable_)*)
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
    | subquery AS? alias
    | LP_ tableReferences RP_
    ;

joinedTable
    : (INNER | CROSS)? JOIN tableFactor joinSpecification?
    | STRAIGHT_JOIN tableFactor (ON expr)?
    | (LEFT | RIGHT) OUTER? JOIN tableFactor joinSpecification
    | NATURAL ((LEFT | RIGHT) OUTER?)? JOIN tableFactor
    ;

joinSpecification
    : ON expr
    | USING LP_ columnName (COMMA_ columnName)* RP_
    ;

whereClause
    : WHERE expr
    ;

groupByClause
    : GROUP BY orderByItem (COMMA_ orderByItem)* (WITH ROLLUP)?
    ;

havingClause
    : HAVING expr
    ;

orderByClause
    : ORDER BY orderByItem (COMMA_ orderByItem)*
    ;

orderByItem
    : expr (ASC | DESC)?
    ;

limitClause
    : LIMIT ((limitOffset COMMA_)? limitRowCount | limitRowCount OFFSET limitOffset)
    ;

limitRowCount
    : numberLiterals
    ;

limitOffset
    : numberLiterals
    ;

lockClause
    : FOR UPDATE | FOR SHARE | LOCK IN SHARE MODE
    ;

subquery
    : LP_ select RP_
    ;

insert
    : (INSERT | REPLACE) (LOW_PRIORITY | DELAYED | HIGH_PRIORITY)? IGNORE? INTO? tableName
      (LP_ (columnName (COMMA_ columnName)*)? RP_)?
      ((VALUES | VALUE) valueList_ (COMMA_ valueList_)* | SET assignment (COMMA_ assignment)* | select)
      (ON DUPLICATE KEY UPDATE assignment (COMMA_ assignment)*)?
    ;

valueList_
    : LP_ (assignmentValue_ (COMMA_ assignmentValue_)*)? RP_
    ;

assignment
    : columnName EQ_ assignmentValue_
    ;

assignmentValue_
    : expr | DEFAULT
    ;

update
    : UPDATE LOW_PRIORITY? IGNORE? tableReferences SET assignment (COMMA_ assignment)* whereClause? orderByClause?
      limitClause?
    ;

delete
    : DELETE LOW_PRIORITY? QUICK? IGNORE? (FROM tableName (AS? alias)? | tableName (COMMA_ tableName)* FROM tableReferences
      | FROM tableName (COMMA_ tableName)* USING tableReferences) whereClause? orderByClause? limitClause?
    ;

// ---------------------------------------------------------------- expressions

expr
    : expr (AND | AND_) expr
    | expr (OR | OR_) expr
    | expr XOR expr
    | (NOT | NOT_) expr
    | booleanPrimary_
    ;

booleanPrimary_
    : booleanPrimary_ IS NOT? (TRUE | FALSE | UNKNOWN | NULL)
    | booleanPrimary_ comparisonOperator (ALL | ANY) subquery
    | booleanPrimary_ comparisonOperator predicate
    | predicate
    ;

comparisonOperator
    : EQ_ | GTE_ | GT_ | LTE_ | LT_ | NEQ_ | SAFE_EQ_
    ;

predicate
    : bitExpr NOT? IN subquery
    | bitExpr NOT? IN LP_ expr (COMMA_ expr)* RP_
    | bitExpr NOT? BETWEEN bitExpr AND predicate
    | bitExpr NOT? LIKE simpleExpr (ESCAPE simpleExpr)?
    | bitExpr NOT? (REGEXP | RLIKE) bitExpr
    | bitExpr
    ;

bitExpr
    : bitExpr (ASTERISK_ | SLASH_ | DIV | MOD | MOD_) bitExpr
    | bitExpr (PLUS_ | MINUS_) bitExpr
    | bitExpr (SIGNED_LEFT_SHIFT_ | SIGNED_RIGHT_SHIFT_) bitExpr
    | bitExpr (AMPERSAND_ | VERTICAL_BAR_ | CARET_) bitExpr
    | simpleExpr
    ;

simpleExpr
    : functionCall
    | parameterMarker
    | literals
    | columnName
    | variable_
    | simpleExpr COLLATE identifier_
    | (PLUS_ | MINUS_ | TILDE_ | NOT_ | BINARY) simpleExpr
    | LP_ expr (COMMA_ expr)* RP_
    | EXISTS? subquery
    | caseExpression_
    | intervalExpression_
    ;

functionCall
    : aggregationFunction
    | regularFunction_
    ;

aggregationFunction
    : aggregationFunctionName_ LP_ DISTINCT? (expr (COMMA_ expr)* | ASTERISK_)? RP_
    ;

aggregationFunctionName_
    : MAX | MIN | SUM | COUNT | AVG
    ;

regularFunction_
    : functionName_ LP_ (DISTINCT? functionArgument_ (COMMA_ functionArgument_)*)? (ORDER BY orderByItem (COMMA_ orderByItem)*)?
      (SEPARATOR STRING_)? RP_
    ;

functionName_
    : identifier_ | IF | LEFT | RIGHT | REPLACE | INSERT | DATABASE | SCHEMA | VALUES | MOD | TRUNCATE
    ;

functionArgument_
    : ASTERISK_ | expr ((AS | USING) dataType_)? | expr FROM expr (FOR expr)?
    ;

dataType_
    : identifier_ (LP_ NUMBER_ (COMMA_ NUMBER_)? RP_)? identifier_*
    ;

caseExpression_
    : CASE simpleExpr? (WHEN expr THEN expr)+ (ELSE expr)? END
    ;

intervalExpression_
    : INTERVAL expr identifier_
    ;

parameterMarker
    : QUESTION_
    ;

variable_
    : VARIABLE_
    ;

literals
    : STRING_+
    | numberLiterals
    | HEX_
    | BIT_
    | TRUE
    | FALSE
    | NULL
    ;

numberLiterals
    : NUMBER_
    ;

// ---------------------------------------------------------------- names

tableName
    : (owner DOT_)? name
    ;

columnName
    : (owner DOT_)? name
    ;

owner
    : identifier_
    ;

name
    : identifier_
    ;

alias
    : identifier_ | STRING_
    ;

userName_
    : (identifier_ | STRING_) (AT_ (identifier_ | STRING_) | VARIABLE_)?
    ;

identifier_
    : IDENTIFIER_
    | MAX | MIN | SUM | COUNT | AVG | DATABASES | SCHEMAS | USER | VALUE | MODE | SHARE | OFFSET | TEMPORARY
    | UNKNOWN | ROLLUP | DUPLICATE | QUICK | DEFINER | VIEW | FUNCTION | PROCEDURE | SEPARATOR | START
    | BEGIN | COMMIT | ROLLBACK
    ;

ifExists_
    : IF EXISTS
    ;

ifNotExists_
    : IF NOT EXISTS
    ;

// Any run of tokens whose parentheses balance.
tokens_
    : LP_ tokens_* RP_
    | ~(LP_ | RP_)
    ;

// ---------------------------------------------------------------- DDL

createTable
    : CREATE TEMPORARY? TABLE ifNotExists_? tableName (LIKE tableName | LP_ LIKE tableName RP_ | tokens_*)
    ;

createView
    : CREATE (OR REPLACE)? viewOption_* VIEW tableName (LP_ tokens_* RP_)? AS select (WITH tokens_*)?
    ;

alterView
    : ALTER viewOption_* VIEW tableName (LP_ tokens_* RP_)? AS select (WITH tokens_*)?
    ;

viewOption_
    : identifier_ EQ_ (identifier_ | userName_)
    | identifier_ identifier_ identifier_
    ;

createIndex
    : CREATE (UNIQUE | identifier_)? INDEX identifier_ (USING identifier_)? ON tableName tokens_*
    ;

createFunction
    : CREATE (DEFINER EQ_ userName_)? FUNCTION tokens_*
    ;

createProcedure
    : CREATE (DEFINER EQ_ userName_)? PROCEDURE tokens_*
    ;

createDatabase
    : CREATE (DATABASE | SCHEMA) ifNotExists_? identifier_ tokens_*
    ;

dropTable
    : DROP TEMPORARY? TABLE ifExists_? tableName (COMMA_ tableName)* tokens_*
    ;

dropDatabse
    : DROP (DATABASE | SCHEMA) ifExists_? identifier_
    ;

dropIndex
    : DROP INDEX identifier_ ON tableName tokens_*
    ;

dropFunction
    : DROP FUNCTION ifExists_? (owner DOT_)? identifier_
    ;

dropProcedure
    : DROP PROCEDURE ifExists_? (owner DOT_)? identifier_
    ;

dropView
    : DROP VIEW ifExists_? tableName (COMMA_ tableName)* tokens_*
    ;

dropUser
    : DROP USER ifExists_? userName_ (COMMA_ userName_)*
    ;

alterTable
    : ALTER TABLE tableName tokens_*
    ;

alterDatabase
    : ALTER (DATABASE | SCHEMA) tokens_*
    ;

alterFunction
    : ALTER FUNCTION (owner DOT_)? identifier_ tokens_*
    ;

alterProcedure
    : ALTER PROCEDURE (owner DOT_)? identifier_ tokens_*
    ;

truncateTable
    : TRUNCATE TABLE? tableName
    ;

renameTable
    : RENAME TABLE tableName TO tableName (COMMA_ tableName TO tableName)*
    ;

// ---------------------------------------------------------------- other statements

showDatabases
    : SHOW (DATABASES | SCHEMAS) tokens_*
    ;

showCreateView
    : SHOW CREATE VIEW tableName
    ;

show
    : SHOW tokens_*
    ;

setStatement_
    : SET tokens_*
    ;

use_
    : USE identifier_
    ;

call_
    : CALL tokens_*
    ;

explain_
    : (EXPLAIN | DESC | DESCRIBE) tokens_*
    ;

accountStatement_
    : (GRANT | REVOKE) tokens_*
    | (CREATE | ALTER) USER tokens_*
    ;

transaction_
    : (BEGIN | START | COMMIT | ROLLBACK) tokens_*
    ;

// ---------------------------------------------------------------- lexer

ALL: A L L;
ALTER: A L T E R;
AND: A N D;
ANY: A N Y;
AS: A S;
ASC: A S C;
AVG: A V G;
BEGIN: B E G I N;
BETWEEN: B E T W E E N;
BINARY: B I N A R Y;
BY: B Y;
CALL: C A L L;
CASE: C A S E;
COLLATE: C O L L A T E;
COMMIT: C O M M I T;
COUNT: C O U N T;
CREATE: C R E A T E;
CROSS: C R O S S;
DATABASE: D A T A B A S E;
DATABASES: D A T A B A S E S;
DEFAULT: D E F A U L T;
DEFINER: D E F I N E R;
DELAYED: D E L A Y E D;
DELETE: D E L E T E;
DESC: D E S C;
DESCRIBE: D E S C R I B E;
DISTINCT: D I S T I N C T;
DISTINCTROW: D I S T I N C T R O W;
DIV: D I V;
DROP: D R O P;
DUPLICATE: D U P L I C A T E;
ELSE: E L S E;
END: E N D;
ESCAPE: E S C A P E;
EXISTS: E X I S T S;
EXPLAIN: E X P L A I N;
FALSE: F A L S E;
FOR: F O R;
FROM: F R O M;
FUNCTION: F U N C T I O N;
GRANT: G R A N T;
GROUP: G R O U P;
HAVING: H A V I N G;
HIGH_PRIORITY: H I G H '_' P R I O R I T Y;
IF: I F;
IGNORE: I G N O R E;
IN: I N;
INDEX: I N D E X;
INNER: I N N E R;
INSERT: I N S E R T;
INTERVAL: I N T E R V A L;
INTO: I N T O;
IS: I S;
JOIN: J O I N;
KEY: K E Y;
LEFT: L E F T;
LIKE: L I K E;
LIMIT: L I M I T;
LOCK: L O C K;
LOW_PRIORITY: L O W '_' P R I O R I T Y;
MAX: M A X;
MIN: M I N;
MOD: M O D;
MODE: M O D E;
NATURAL: N A T U R A L;
NOT: N O T;
NULL: N U L L;
OFFSET: O F F S E T;
ON: O N;
OR: O R;
ORDER: O R D E R;
OUTER: O U T E R;
PROCEDURE: P R O C E D U R E;
QUICK: Q U I C K;
REGEXP: R E G E X P;
RENAME: R E N A M E;
REPLACE: R E P L A C E;
REVOKE: R E V O K E;
RIGHT: R I G H T;
RLIKE: R L I K E;
ROLLBACK: R O L L B A C K;
ROLLUP: R O L L U P;
SCHEMA: S C H E M A;
SCHEMAS: S C H E M A S;
SELECT: S E L E C T;
SEPARATOR: S E P A R A T O R;
SET: S E T;
SHARE: S H A R E;
SHOW: S H O W;
SQL_CALC_FOUND_ROWS: S Q L '_' C A L C '_' F O U N D '_' R O W S;
START: S T A R T;
STRAIGHT_JOIN: S T R A I G H T '_' J O I N;
SUM: S U M;
TABLE: T A B L E;
TEMPORARY: T E M P O R A R Y;
THEN: T H E N;
TO: T O;
TRUE: T R U E;
TRUNCATE: T R U N C A T E;
UNION: U N I O N;
UNIQUE: U N I Q U E;
UNKNOWN: U N K N O W N;
UPDATE: U P D A T E;
USE: U S E;
USER: U S E R;
USING: U S I N G;
VALUE: V A L U E;
VALUES: V A L U E S;
VIEW: V I E W;
WHEN: W H E N;
WHERE: W H E R E;
WITH: W I T H;
XOR: X O R;

AND_: '&&';
OR_: '||';
NOT_: '!';
TILDE_: '~';
VERTICAL_BAR_: '|';
AMPERSAND_: '&';
SIGNED_LEFT_SHIFT_: '<<';
SIGNED_RIGHT_SHIFT_: '>>';
CARET_: '^';
MOD_: '%';
PLUS_: '+';
MINUS_: '-';
ASTERISK_: '*';
SLASH_: '/';
DOT_ASTERISK_: '.*';
DOT_: '.';
SAFE_EQ_: '<=>';
EQ_: '=' | ':=';
NEQ_: '<>' | '!=';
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

HEX_: [xX] '\'' [0-9a-fA-F]* '\'' | '0x' [0-9a-fA-F]+;
BIT_: [bB] '\'' [01]* '\'' | '0b' [01]+;
NUMBER_: INT_ ('.' INT_?)? EXPONENT_? | '.' INT_ EXPONENT_?;
STRING_: '\'' ('\\' . | '\'\'' | ~['\\])* '\'' | '"' ('\\' . | '""' | ~["\\])* '"';
VARIABLE_: '@' '@'? (IDENTIFIER_ | STRING_) ('.' IDENTIFIER_)?;
IDENTIFIER_: [a-zA-Z_$\u0080-\uFFFF] [a-zA-Z0-9_$\u0080-\uFFFF]* | '`' ('``' | ~'`')+ '`';

WS: [ \t\r\n]+ -> skip;
BLOCK_COMMENT: '/*' .*? '*/' -> skip;
LINE_COMMENT: ('-- ' ~[\r\n]* | '--' [\r\n] | '#' ~[\r\n]*) -> skip;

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
