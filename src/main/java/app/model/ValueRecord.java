package app.model;

import com.velderen.general.AppUtils;

import org.json.JSONObject;

/** A FAQ entry: a question (label) with its answer (hint), or a category (value = name, code = id). */
public class ValueRecord {
    public String label;
    public String hint;
    public String value;
    public int code;

    /** A question {question, answer}. */
    public static ValueRecord fromQuestion(JSONObject json) {
        ValueRecord record = new ValueRecord();
        record.label = AppUtils.getSafeString(json, "question");
        record.hint = AppUtils.getSafeString(json, "answer");
        record.code = AppUtils.getInt(json, "categoryId");
        return record;
    }

    /** A category {categoryId, name}. */
    public static ValueRecord fromCategory(JSONObject json) {
        ValueRecord record = new ValueRecord();
        record.value = AppUtils.getSafeString(json, "name");
        record.code = AppUtils.getInt(json, "categoryId");
        return record;
    }
}
