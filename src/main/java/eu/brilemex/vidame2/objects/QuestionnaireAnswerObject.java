/*
 * Holds one questionnaire answer whose answer string is a JSON object with string-valued entries,
 * and scores it in three ways by walking the entries in keys() order. The four constructors fill
 * different sets of fields. The first two carry id, patientId and a raw pdfJson, while the last
 * two carry patientHash and deletedAt. Only the fourth supplies pdfData. Fields a constructor
 * skips keep their defaults: 0, null, or the empty lists below. The URI list, selected URI, linked
 * QuestionnaireObject and tempEhash are set only through setters.
 */
package eu.brilemex.vidame2.objects;

import com.google.android.gms.common.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireAnswerObject implements Serializable {
    private final int questionId;
    private final int examId;
    private final String createdAt;
    private final String updatedAt;
    private final String webId;
    private int id;
    private int patientId;
    private String patientHash;
    private String answer;
    private String pdfJson;
    private String deletedAt;
    private String type;
    private String score;

    /**
     * Starts empty so that getPdfData returns a list rather than null for the first three
     * constructors; the fourth constructor replaces it with the caller's list.
     */
    private ArrayList<PdfObject> pdfData = new ArrayList<>();

    /**
     * setmUris replaces the reference and getmUris returns that same list, so changes made through
     * either side are shared.
     */
    private ArrayList<String> mUris = new ArrayList<>();
    private String selectedUri;
    private QuestionnaireObject questionnaireObject;
    private String tempEhash;

    public QuestionnaireAnswerObject(int id, int questionId, int patientId, int examId, String webId, String answer, String pdfJson, String createdAt, String updatedAt, String type) {
        this.id = id;
        this.questionId = questionId;
        this.patientId = patientId;
        this.examId = examId;
        this.webId = webId;
        this.answer = answer;
        this.pdfJson = pdfJson;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
    }

    /**
     * Same as the first constructor plus score, which is otherwise set only by setScore.
     */
    public QuestionnaireAnswerObject(int id, int questionId, int patientId, int examId, String webId, String answer, String pdfJson, String createdAt, String updatedAt, String type, String score) {
        this.id = id;
        this.questionId = questionId;
        this.patientId = patientId;
        this.examId = examId;
        this.webId = webId;
        this.answer = answer;
        this.pdfJson = pdfJson;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
        this.score = score;
    }

    public QuestionnaireAnswerObject(int questionId, String patientHash, int examId, String webId, String answer, String createdAt, String updatedAt, String deletedAt, String type) {
        this.questionId = questionId;
        this.patientHash = patientHash;
        this.examId = examId;
        this.webId = webId;
        this.answer = answer;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.type = type;
    }


    public QuestionnaireAnswerObject(int questionId, String patientHash, int examId, String webId, String answer, String createdAt, String updatedAt, String deletedAt, ArrayList<PdfObject> pdfData, String type) {
        this.questionId = questionId;
        this.patientHash = patientHash;
        this.examId = examId;
        this.webId = webId;
        this.answer = answer;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.pdfData = pdfData;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getPatientId() {
        return patientId;
    }

    public String getPatientHash() {
        return patientHash;
    }

    public int getExamId() {
        return examId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getWebId() {
        return webId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPdfJson() {
        return pdfJson;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getType() {
        return type;
    }

    public ArrayList<PdfObject> getPdfData() {
        return pdfData;
    }

    public void setmUris(ArrayList<String> mUris) {
        this.mUris = mUris;
    }

    public ArrayList<String> getmUris() {
        return mUris;
    }

    public void setSelectedUri(String selectedUri) {
        this.selectedUri = selectedUri;
    }

    public String getSelectedUri() {
        return selectedUri;
    }

    public QuestionnaireObject getQuestionnaireObject() {
        return questionnaireObject;
    }

    public void setQuestionnaireObject(QuestionnaireObject questionnaireObject) {
        this.questionnaireObject = questionnaireObject;
    }

    public String getTempEhash() {
        return tempEhash;
    }

    public void setTempEhash(String tempEhash) {
        this.tempEhash = tempEhash;
    }

    /**
     * Each value is cast to String, parsed as an int and raised by one, so {"a":"0","b":"2"}
     * scores 1 + 3 = 4. If answer cannot be parsed as a JSON object, the JSONException is caught
     * and 0 is returned. A non-string value or non-numeric text throws ClassCastException or
     * NumberFormatException out of the method.
     */
    public int getScoreSelfEfficacy() {
        int total = 0;

        try {
            JSONObject jsonObject = new JSONObject(answer);

            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);

                total = total + (Integer.parseInt((String) value) + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Works like getScoreSelfEfficacy but adds the parsed values without the +1 shift, so
     * {"a":"0","b":"2"} scores 2.
     */
    public int getScoreComfortZone() {
        int total = 0;

        try {
            JSONObject jsonObject = new JSONObject(answer);

            Iterator<?> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);

                total = total + Integer.parseInt((String) value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return total;
    }

    public double getScoreUricaTest() {
        double total = 0;

        try {
            JSONObject jsonObject = new JSONObject(answer);

            Iterator<?> keys = jsonObject.keys();

            // key_count is the 1-based position of the entry in keys() order, not its key name.
            int key1 = 0, key2 = 0, key3 = 0, key4 = 0, key_count = 1;
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);

                // The four position groups hold seven positions each. Positions 4, 9, 20, 31 and
                // any above 32 belong to no group and add nothing, though they still advance
                // key_count. Every counted value gets one added, as in getScoreSelfEfficacy.
                if (ArrayUtils.contains(new int[]{1, 5, 11, 13, 23, 26, 29}, key_count)) {
                    key1 = key1 + (Integer.parseInt((String) value) + 1);
                }

                if (ArrayUtils.contains(new int[]{2, 8, 12, 15, 19, 21, 24}, key_count)) {
                    key2 = key2 + (Integer.parseInt((String) value) + 1);
                }

                if (ArrayUtils.contains(new int[]{3, 7, 10, 14, 17, 25, 30}, key_count)) {
                    key3 = key3 + (Integer.parseInt((String) value) + 1);
                }

                if (ArrayUtils.contains(new int[]{6, 16, 18, 22, 27, 28, 32}, key_count)) {
                    key4 = key4 + (Integer.parseInt((String) value) + 1);
                }

                key_count++;
            }

            /**
             * O score urica é calculado da seguinte maneira:
             *
             * [KEY 2 / 7] + [KEY 3 / 7] + [KEY 4 / 7] - [KEY 1 / 7]
             */

            total = (key2 / 7.0) + (key3 / 7.0) + (key4 / 7.0) - (key1 / 7.0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Dividing by 7.0 keeps the fractions. With all 32 answers "0", each group sums to 7 and
        // the result is 1 + 1 + 1 - 1 = 2.0. A parse failure returns 0.0.
        return total;
    }
}
