/*
 * Questionnaire methods of the community web service stand-in: the questionnaires of the user's
 * community (communityId 0: every community) open from validFrom to validTo, each question single
 * choice (type 1), multiple choice (2) or a free answer (3). A user answers a questionnaire once,
 * while it is open; the list shows the open ones and those the user answered, with the time of
 * the answer, and an answered one comes back with its answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads questionnaires from data.questionnaires and keeps answers in data.questionnaireAnswers, at
 * most one per user and questionnaire, because submit refuses a second. Every method first
 * resolves the user, then the questionnaire through questionnaire(), which hides those of other
 * communities. open() compares the current China time with validFrom and validTo, counting both
 * ends as open. After it closes, an answered questionnaire can still be read with its answers, but
 * only through the call that has withAnswers set.
 */
public final class QuestionnaireMethods {

    private QuestionnaireMethods() {
    }

    /** A questionnaire; validFrom and validTo are yyyy-MM-dd HH:mm:ss, China time. */
    public static class Questionnaire {
        public int id;
        public int communityId;
        public String title;
        public String remark = "";
        public String validFrom;
        public String validTo;
        public List<Question> questions = new ArrayList<>();
    }

    public static class Question {
        public int id;
        public int type;
        public String content;
        public List<Item> items = new ArrayList<>();
    }

    /** A choice: name is its letter (A, B...). */
    public static class Item {
        public int id;
        public String name;
        public String content;
    }

    /** A user's answer to a questionnaire, given at time. */
    public static class Answer {
        public int questionnaireId;
        public int userId;
        public String uuid = "";
        public String time;
        public List<QuestionAnswer> answers = new ArrayList<>();
    }

    /** The items chosen, or the text of a free answer. */
    public static class QuestionAnswer {
        public int questionId;
        public List<Integer> itemIds = new ArrayList<>();
        public String text = "";
    }

    static void register(Registry registry) {
        registry.add("PullUserQuestionnaireList", QuestionnaireMethods::getList);
        registry.add("PullUserQuestionaireAnswer", (p, data) -> getQuestionnaire(p, data, true));
        registry.add("PullQuestionnaire", (p, data) -> getQuestionnaire(p, data, false));
        registry.add("SubmitQuestionnaireAnswer", QuestionnaireMethods::submit);
    }

    private static boolean open(Questionnaire q) {
        LocalDateTime now = LocalDateTime.now(NewsMethods.CHINA);
        return !now.isBefore(LocalDateTime.parse(q.validFrom, NewsMethods.TIME))
                && !now.isAfter(LocalDateTime.parse(q.validTo, NewsMethods.TIME));
    }

    /** The questionnaire of this id if it is for the user's community, else null. */
    private static Questionnaire questionnaire(Data data, Data.User user, int id) {
        Data.Community community = data.communityOf(user);
        for (Questionnaire q : data.questionnaires) {
            if (q.id == id && (q.communityId == 0 || community != null && q.communityId == community.id)) {
                return q;
            }
        }
        return null;
    }

    private static Answer answer(Data data, int questionnaireId, int userId) {
        for (Answer a : data.questionnaireAnswers) {
            if (a.questionnaireId == questionnaireId && a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    /** The head of a questionnaire as the app binds it; CreatedTime is when the user answered it, "" if not yet. */
    private static JsonObject head(Questionnaire q, Answer answer) {
        JsonObject o = new JsonObject();
        o.addProperty("QnaireID", q.id);
        o.addProperty("QnaireTitle", q.title);
        o.addProperty("CommunitysID", q.communityId);
        o.addProperty("ValidFrom", q.validFrom);
        o.addProperty("ValidTo", q.validTo);
        o.addProperty("Remark", q.remark);
        o.addProperty("CreatedTime", answer == null ? "" : answer.time);
        return o;
    }

    static JsonObject getList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserID", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        JsonArray list = new JsonArray();
        for (Questionnaire q : data.questionnaires) {
            Answer answer = answer(data, q.id, user.id);
            if (questionnaire(data, user, q.id) != null && (answer != null || open(q))) {
                list.add(head(q, answer));
            }
        }
        JsonObject o = Json.ok();
        o.add("QuestionnaireItems", list);
        return o;
    }

    /** One questionnaire with its questions; withAnswers adds what the user answered, if anything. */
    static JsonObject getQuestionnaire(JsonObject p, Data data, boolean withAnswers) {
        Data.User user = data.user(Json.integer(p, "UserID", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        Questionnaire q = questionnaire(data, user, Json.integer(p, "QnaireID", 0));
        if (q == null) {
            return Json.fail("该问卷不存在");
        }
        Answer answer = withAnswers ? answer(data, q.id, user.id) : null;
        if (answer == null && !open(q)) {
            return Json.fail("该问卷已结束");
        }
        JsonArray questions = new JsonArray();
        for (int i = 0; i < q.questions.size(); i++) {
            Question question = q.questions.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("QuesID", question.id);
            o.addProperty("QuesType", question.type);
            o.addProperty("QuesSeq", i + 1);
            o.addProperty("QuesContent", question.content);
            JsonArray items = new JsonArray();
            for (Item item : question.items) {
                JsonObject it = new JsonObject();
                it.addProperty("ItemID", item.id);
                it.addProperty("ItemName", item.name);
                it.addProperty("ItemContent", item.content);
                items.add(it);
            }
            o.add("TrdQuestionItems", items);
            for (QuestionAnswer a : answer == null ? new ArrayList<QuestionAnswer>() : answer.answers) {
                if (a.questionId == question.id) {
                    StringBuilder ids = new StringBuilder();
                    for (int id : a.itemIds) {
                        ids.append(ids.length() == 0 ? "" : "|").append(id);
                    }
                    o.addProperty("SelectedItemIDs", ids.toString());
                    o.addProperty("QuesAnswer", a.text);
                }
            }
            questions.add(o);
        }
        JsonObject o = Json.ok();
        for (Map.Entry<String, JsonElement> e : head(q, answer).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.add("TrdQuestions", questions);
        return o;
    }

    /** The answers of QuestionAnswers (QuesID with SelectedItemIDs or QuesAnswer), kept when all belong to the questionnaire. */
    static JsonObject submit(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserID", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        Questionnaire q = questionnaire(data, user, Json.integer(p, "QnaireID", 0));
        if (q == null) {
            return Json.fail("该问卷不存在");
        }
        if (!open(q)) {
            return Json.fail("该问卷已结束");
        }
        if (answer(data, q.id, user.id) != null) {
            return Json.fail("您已填写过该问卷");
        }
        JsonElement sent = Json.get(p, "QuestionAnswers");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
            return Json.fail("请填写问卷后再提交");
        }
        Answer answer = new Answer();
        answer.questionnaireId = q.id;
        answer.userId = user.id;
        answer.uuid = Json.str(p, "UUID");
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            Question question = null;
            for (Question each : q.questions) {
                if (each.id == Json.integer(a, "QuesID", 0)) {
                    question = each;
                }
            }
            if (question == null) {
                return Json.fail("问卷中没有这道题");
            }
            QuestionAnswer qa = new QuestionAnswer();
            qa.questionId = question.id;
            JsonElement ids = Json.get(a, "SelectedItemIDs");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                boolean known = false;
                for (Item item : question.items) {
                    known |= item.id == id.getAsInt();
                }
                if (!known) {
                    return Json.fail("第" + (q.questions.indexOf(question) + 1) + "题没有这个选项");
                }
                qa.itemIds.add(id.getAsInt());
            }
            qa.text = Json.str(a, "QuesAnswer");
            if (question.type == 1 && qa.itemIds.size() != 1) {
                return Json.fail("第" + (q.questions.indexOf(question) + 1) + "题只能选一项");
            }
            answer.answers.add(qa);
        }
        answer.time = LocalDateTime.now(NewsMethods.CHINA).format(NewsMethods.TIME);
        data.questionnaireAnswers.add(answer);
        return Json.ok();
    }
}
