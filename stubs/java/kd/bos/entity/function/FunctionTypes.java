// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.entity.function;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

/** A list of formula functions, and its XML. */
public class FunctionTypes {

    /** id, name, def, group, return type, description of the stand-in's common functions */
    private static final String[][] COMMON = {
        {"ABS", "绝对值", "ABS(number)", "Math", "decimal", "返回数值的绝对值"},
        {"ROUND", "四舍五入", "ROUND(number, digits)", "Math", "decimal", "将数值四舍五入到指定的小数位数"},
        {"IIF", "条件取值", "IIF(condition, truevalue, falsevalue)", "Common", "object", "条件成立取第一个值，否则取第二个值"},
        {"SUBSTRING", "截取字符串", "SUBSTRING(text, start, length)", "String", "string", "从指定位置截取指定长度的字符串"},
        {"GETDATE", "当前日期", "GETDATE()", "DateTime", "date", "返回当前日期时间"},
    };

    private final List<FunctionType> functionTypes = new ArrayList<>();

    /** A fresh, changeable list of the platform's common functions. */
    public static FunctionTypes getCommonFuncs() {
        FunctionTypes functions = new FunctionTypes();
        for (int i = 0; i < COMMON.length; i++) {
            FunctionType function = new FunctionType();
            function.setId(COMMON[i][0]);
            function.setName(new LocaleString(COMMON[i][1]));
            function.setDef(COMMON[i][2]);
            function.setGroupId(COMMON[i][3]);
            function.setSeq(i + 1);
            function.setReturnType(COMMON[i][4]);
            function.setDesc(new LocaleString(COMMON[i][5]));
            functions.functionTypes.add(function);
        }
        return functions;
    }

    public List<FunctionType> getFunctionTypes() {
        return functionTypes;
    }

    public static String serializeToXML(FunctionTypes functionTypes) {
        StringBuilder xml = new StringBuilder("<FunctionTypes>");
        for (FunctionType f : functionTypes.functionTypes) {
            xml.append("<FunctionType>");
            element(xml, "Id", f.id);
            element(xml, "Name", f.name);
            element(xml, "Def", f.def);
            element(xml, "GroupId", f.groupId);
            element(xml, "Seq", f.seq);
            element(xml, "ReturnType", f.returnType);
            element(xml, "Desc", f.desc);
            xml.append("</FunctionType>");
        }
        return xml.append("</FunctionTypes>").toString();
    }

    private static void element(StringBuilder xml, String tag, Object value) {
        String text = value == null ? "" : value.toString();
        xml.append('<').append(tag).append('>')
            .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
            .append("</").append(tag).append('>');
    }
}
