/*
 * Copies constant and alias positions found during parsing into a StatementParseResult. Constants
 * become "?" placeholders at their start and stop indexes. Aliases are kept per key as SymbolTable
 * lists, which aliasSymbolAddElement builds. dealWithAlias splits each list by action and turns
 * CLEAR entries into alias infos with an empty origin. dealWithReplaceSymbols then adds REPLACE
 * entries whose origin is the owner of the matching CLEAR entry.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.common.enumeration.SymbolActionEnum;
import cn.valrotor.cloudquery.common.parse.AliasInformation;
import cn.valrotor.cloudquery.common.parse.ConstantInformation;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.SymbolTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

public class StatementParseUtil {

    public static void dealWithConstant(List<SymbolTable> constantSymbolTables, StatementParseResult parseResult) {
        List<ConstantInformation> constant = constantSymbolTables.stream().map(
                symbolTable ->
                        new ConstantInformation("?", symbolTable.getStartIndex(), symbolTable.getStopIndex())
        ).collect(Collectors.toList());
        // Sets the constant list outright, whereas aliases are appended to the existing
        // collection.
        parseResult.getParseInformation().setConstantInfos(constant);
    }

    public static void dealWithAlias(Map<String, List<SymbolTable>> aliasSymbolTables,
            StatementParseResult parseResult) {
        for (String key : aliasSymbolTables.keySet()) {
            List<SymbolTable> symbolTables = aliasSymbolTables.get(key);
            // 根据Action分组
            Map<SymbolActionEnum, List<SymbolTable>> collect = symbolTables.stream().collect(
                    Collectors.groupingBy(SymbolTable::getActionEnum)
            );

            // 获取并映射他们对应的AliasInfo
            List<SymbolTable> clearSymbols = collect.get(SymbolActionEnum.CLEAR);
            // A key with no CLEAR entries contributes nothing, not even its REPLACE entries.
            if (clearSymbols == null) {
                continue;
            }
            Set<AliasInformation> alias = clearSymbols.stream().map(clearSymbol ->
                    new AliasInformation("", clearSymbol.getStartIndex(), clearSymbol.getStopIndex())
            ).collect(Collectors.toSet());

            dealWithReplaceSymbols(collect, clearSymbols, parseResult, alias);
        }
    }

    private static void dealWithReplaceSymbols(Map<SymbolActionEnum, List<SymbolTable>> collect,
            List<SymbolTable> clearSymbols,
            StatementParseResult parseResult,
            Set<AliasInformation> alias) {
        List<SymbolTable> replaceSymbols = collect.get(SymbolActionEnum.REPLACE);

        if (replaceSymbols != null) {
            Set<AliasInformation> replaceAlias = replaceSymbols.stream().map(replaceSymbol -> {
                // 1. 根据currentObject 找到他对应的 SymbolTable
                SymbolTable symbolTable = getReplaceSymbol(clearSymbols, replaceSymbol);

                // 2. Alias的 origin 来自他对应的SymbolTableAction->Clear的owner
                String owner = StringUtils.isEmpty(symbolTable.getOwner()) ? "" : symbolTable.getOwner();
                return new AliasInformation(owner, replaceSymbol.getStartIndex(), replaceSymbol.getStopIndex());
            }).collect(Collectors.toSet());
            // 加入到clear的集合里面
            alias.addAll(replaceAlias);
        }

        // CLEAR and REPLACE infos are appended to the existing alias collection, so results for
        // several keys accumulate.
        parseResult.getParseInformation().getAliasInfos().addAll(alias);
    }

    private static SymbolTable getReplaceSymbol(List<SymbolTable> clearSymbols, SymbolTable replaceSymbol) {
        for (SymbolTable symbolTable : clearSymbols) {
            // The REPLACE entry's currentObject must be non-null here.
            if (replaceSymbol.getCurrentObject().equals(symbolTable.getCurrentObject())) {
                return symbolTable;
            }
        }
        return replaceSymbol;
    }

    public static void aliasSymbolAddElement(Map<String, List<SymbolTable>> aliasSymbolTables, SymbolTable symbolTable,
            String key) {
        List<SymbolTable> symbolTables = aliasSymbolTables.get(key);
        // The first element for a key creates its list, and later ones are appended in call order.
        if (aliasSymbolTables.get(key) == null) {
            List<SymbolTable> aSymbolTables = new ArrayList<>();
            aSymbolTables.add(symbolTable);

            aliasSymbolTables.put(key, aSymbolTables);
        } else {
            symbolTables.add(symbolTable);
        }
    }
}
