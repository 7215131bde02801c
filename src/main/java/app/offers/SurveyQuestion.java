/*
 * Holds one survey question as filled by Survey.parse: description text plus two integer ids, with
 * messageId taken from the JSON "message" key. The getters and setters only read and write the
 * fields.
 */
package app.offers;

public class SurveyQuestion {

    private String description;
    private int questionId;//id
    private int messageId;

    public String getDescription() {
        return description;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }


}
