/*
 * Built-in compiler for bill and basedata sources: fills {field} placeholders with the values of
 * a row. A merged message takes its head and end from the first row of its group and gives one
 * line per row for the plain merge template or the table columns.
 */
package kd.bos.service.earlywarn.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.designer.earlywarn.utils.MulilangConfig;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.kit.StringTemplateParser;
import kd.bos.entity.earlywarn.warn.events.MergeMessageArgs;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnMessageCompiler;
import kd.bos.entity.earlywarn.warnschedule.MessageContent;
import kd.bos.entity.earlywarn.warnschedule.MessageContentFields;
import kd.bos.workflow.engine.msg.info.MessageAttachment;

public class DefaultBillMessageCompiler implements IEarlyWarnMessageCompiler {
    /**
     * Merged text is joined with the platform line separator, so it uses CRLF on Windows and LF
     * elsewhere.
     */
    private static final String LINE = System.lineSeparator();

    /**
     * getSingleTitle, getSingleMessage and getMergeTitle all fill the template from the one row;
     * the fields list and the context are not consulted.
     */
    @Override
    public String getSingleTitle(String template, List<String> fields, DynamicObject data, EarlyWarnContext context) {
        return fill(template, data);
    }

    @Override
    public String getSingleMessage(String template, List<String> fields, DynamicObject data, EarlyWarnContext context) {
        return fill(template, data);
    }

    @Override
    public String getMergeTitle(String template, List<String> fields, DynamicObject data, EarlyWarnContext context) {
        return fill(template, data);
    }

    /**
     * The fields are ignored here. The result has one line per warn data row of the context, each
     * the whole template filled from that row; for example, "{billno}" over rows A1 and A2 gives
     * "A1", a line break, then "A2".
     */
    @Override
    public String getMergeMessage(String template, List<String> fields, EarlyWarnContext context) {
        return lines(template, context.getWarnDataList());
    }

    @Override
    public String getGroupMergeMessage(MergeMessageArgs args) {
        // On the group path, the head and end are filled from the group's first row, with one
        // table line per row between them.
        return render(args.getMessageContent(), args.getContentFields(), args.getDataList());
    }

    @Override
    public boolean isExistMulilangConfig(EarlyWarnContext context, List<MulilangConfig> configs) {
        // A multi-language config counts as present whenever the list is non-null and non-empty;
        // the context is not looked at.
        return configs != null && !configs.isEmpty();
    }

    @Override
    public MulilangConfig buildSingleMulilangConfig(MulilangConfig config, List<String> fields, DynamicObject data,
                                                    EarlyWarnContext context) {
        // copy fills the title from the row, and only the single content is filled here; the merge
        // content stays unset.
        MulilangConfig result = copy(config, data);
        result.setSingleContent(fill(config.getSingleContent(), data));
        return result;
    }

    @Override
    public List<MulilangConfig> buildMergeMulilangConfig(List<MulilangConfig> configs, List<String> mergeFields,
                                                         List<String> titleFields, EarlyWarnContext context) {
        List<MulilangConfig> result = new ArrayList<>();
        for (MulilangConfig config : configs) {
            // The title data is null, so every placeholder in a merge title becomes empty text,
            // because value returns "" for a null row.
            MulilangConfig merged = copy(config, null);
            merged.setMergeContent(lines(config.getMergeContent(), context.getWarnDataList()));
            result.add(merged);
        }
        return result;
    }

    @Override
    public List<MulilangConfig> buildGroupMergeMulilangConfig(Map<MulilangConfig, MessageContentFields> contentFields,
                                                              DynamicObjectCollection dataList, List<String> titleFields,
                                                              EarlyWarnContext context) {
        List<MulilangConfig> result = new ArrayList<>();
        for (Map.Entry<MulilangConfig, MessageContentFields> entry : contentFields.entrySet()) {
            // The title is filled from the group's first row, the same row that supplies the
            // message head and end.
            MulilangConfig merged = copy(entry.getKey(), first(dataList));
            merged.setMergeContent(render(entry.getKey().getMessageContent(), entry.getValue(), dataList));
            result.add(merged);
        }
        return result;
    }

    @Override
    public MessageAttachment getSingleEmailMessageAttachment(DynamicObject data, EarlyWarnContext context) {
        // This compiler adds no attachments: both email methods return null.
        return null;
    }

    @Override
    public MessageAttachment getMergeEmailMessageAttachment(EarlyWarnContext context) {
        return null;
    }

    /**
     * Only the language type and the filled title are carried over; callers set the contents
     * afterwards.
     */
    private static MulilangConfig copy(MulilangConfig config, DynamicObject titleData) {
        MulilangConfig result = new MulilangConfig();
        result.setLangType(config.getLangType());
        result.setTitle(fill(config.getTitle(), titleData));
        return result;
    }

    private static String render(MessageContent content, MessageContentFields fields, DynamicObjectCollection rows) {
        // With an empty group, the head and end are filled with empty values and no table line is
        // added between them.
        StringBuilder text = new StringBuilder(fill(content.getMessageHead(), first(rows)));
        for (DynamicObject row : rows) {
            List<String> values = new ArrayList<>();
            for (String field : fields.getMessageTableFields()) {
                values.add(value(row, field));
            }
            // Each row becomes one line of its table-field values joined by " | ". For example,
            // fields billno and amount on a row holding A1 and 12.50 give "A1 | 12.5".
            text.append(LINE).append(String.join(" | ", values));
        }
        return text.append(LINE).append(fill(content.getMessageEnd(), first(rows))).toString();
    }

    private static String lines(String template, List<DynamicObject> rows) {
        List<String> lines = new ArrayList<>();
        for (DynamicObject row : rows) {
            lines.add(fill(template, row));
        }
        // There is no trailing separator, and an empty row list gives an empty string.
        return String.join(LINE, lines);
    }

    private static String fill(String template, DynamicObject data) {
        // Each placeholder the parser finds is replaced by value(data, field) for this row.
        return new StringTemplateParser().parse(template, field -> value(data, field));
    }

    private static String value(DynamicObject data, String field) {
        Object value = data == null ? null : data.get(field);
        // A BigDecimal loses trailing zeros and is never shown in exponent form: 12.500 gives
        // "12.5", and 1000 gives "1000", not "1E+3".
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        // A referenced object shows its primary key rather than a name. A null value, or a null
        // row, gives an empty string.
        return value instanceof DynamicObject ? String.valueOf(((DynamicObject) value).getPkValue())
                : value == null ? "" : String.valueOf(value);
    }

    private static DynamicObject first(List<DynamicObject> rows) {
        // A null or empty list yields null, which fill and value treat as a row with no values.
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
