/*
 * Exercises the questionnaire screens against a server started and logged into for each test. The
 * first test reads the list's two rows, answers the open questionnaire through the list screen,
 * checks the stored answer, reloads the list by pausing and resuming it, then opens the answered
 * one read-only. The second test opens questionnaires by a QnaireID extra the way a push does, and
 * checks the refusals: an empty form, a second answer from the same user, and a questionnaire that
 * has ended. Questions arrive from the server in the background, so every form is waited on with
 * questions() before it is touched.
 */
package com.mitevia.jzsq.activity.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.QuestionnaireMethods;
import stubserver.StubServer;

/** Questionnaires: the list, answering one, an answered one read back, and one opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps the next one starting from the same data.
        server.stop();
    }

    private static String status(ListView list, int row) {
        // Builds a fresh row view from the adapter and joins its title and status with one space.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.txt_title)).getText() + " " + ((TextView) view.findViewById(R.id.txt_status)).getText();
    }

    /** Waits until the questionnaire's questions are on the screen. */
    private static <T extends Activity> T questions(T screen) throws InterruptedException {
        // Questions are added to this wrapper once the server answers, so any child means they
        // have loaded.
        LinearLayout wrapper = screen.findViewById(R.id.question_wrapper);
        Session.waitFor(() -> wrapper.getChildCount() > 0);
        return screen;
    }

    /** Answers questionnaire 1 as a user taps: 满意, 家政保洁 and 老人看护, and a suggestion. */
    private static void answer(Activity screen) {
        // The numbers are view ids the form gives its options; after submitting, the same numbers
        // come back in the stored itemIds.
        screen.findViewById(111).performClick();
        screen.findViewById(121).performClick();
        screen.findViewById(123).performClick();
        ((EditText) screen.findViewById(R.id.edt_answer)).setText("希望增加充电桩");
    }

    @Test
    public void residentAnswersAnOpenQuestionnaireAndReadsBackAnAnsweredOne() throws Exception {
        // The controller is kept so the list can be paused and resumed later to reload it.
        ActivityController<QuestionnaireListActivity> controller = Robolectric.buildActivity(QuestionnaireListActivity.class).setup();
        QuestionnaireListActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_list);
        Session.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2025年物业服务满意度调查 未填写", status(list, 0));
        assertEquals("2024年停车管理意见征集 已填写", status(list, 1));

        list.performItemClick(null, 0, 0);
        // Tapping a row starts the form; its intent is taken from the list screen's started queue.
        Intent open = shadowOf(screen).getNextStartedActivity();
        QuestionnaireActivityFromList form = questions(Robolectric.buildActivity(QuestionnaireActivityFromList.class, open).setup().get());
        answer(form);
        form.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the form, so finishing is the sign the server accepted it.
        Session.waitFor(form::isFinishing);
        assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new answer: the data already holds one answer, which the second test's
        // count of 2 also shows.
        QuestionnaireMethods.Answer answer = server.data().questionnaireAnswers.get(1);
        assertEquals(1, answer.questionnaireId);
        assertEquals(Arrays.asList(111), answer.answers.get(0).itemIds);
        assertEquals(Arrays.asList(121, 123), answer.answers.get(1).itemIds);
        assertEquals("希望增加充电桩", answer.answers.get(2).text);

        // Pausing and resuming makes the list load again, and the first row now reads as answered.
        controller.pause().resume();
        Session.waitFor(() -> status(list, 0).endsWith("已填写"));
        list.performItemClick(null, 1, 1);
        QuestionnaireActivityFromList filled = questions(Robolectric.buildActivity(QuestionnaireActivityFromList.class,
                shadowOf(screen).getNextStartedActivity()).setup().get());
        // An answered form shows the stored choices checked but disabled, the stored text filled
        // in, and no submit button.
        assertTrue(((CompoundButton) filled.findViewById(211)).isChecked());
        assertFalse(filled.findViewById(211).isEnabled());
        assertEquals("访客车位希望多一些", ((EditText) filled.findViewById(R.id.edt_answer)).getText().toString());
        assertEquals(View.GONE, filled.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void answersAreRefusedWhenEmptyTwiceOrAfterTheQuestionnaireEnded() throws Exception {
        // The same QnaireID extra opens questionnaire 1 in both form classes.
        Intent push = new Intent().putExtra("QnaireID", 1);
        QuestionnaireActivityFromList empty = questions(Robolectric.buildActivity(QuestionnaireActivityFromList.class, push).setup().get());
        // The toast is read without waiting, so an empty form is refused before any server call.
        empty.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写问卷后再提交", ShadowToast.getTextOfLatestToast());

        // Two fresh forms each submit the same answers; the first is accepted and the second is
        // refused, and only the last toast is checked.
        for (int i = 0; i < 2; i++) {
            QuestionnaireActivityFromPush form = questions(Robolectric.buildActivity(QuestionnaireActivityFromPush.class, push).setup().get());
            answer(form);
            // Resetting first makes the wait end on this submit's toast.
            ShadowToast.reset();
            form.findViewById(R.id.btn_submit).performClick();
            Session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("您已填写过该问卷", ShadowToast.getTextOfLatestToast());
        // The answer already there, plus the single one accepted here.
        assertEquals(2, server.data().questionnaireAnswers.size());

        Robolectric.buildActivity(QuestionnaireActivityFromPush.class, new Intent().putExtra("QnaireID", 2)).setup();
        // Opening the ended questionnaire shows the toast by itself, with nothing clicked.
        Session.waitFor(() -> "该问卷已结束".equals(ShadowToast.getTextOfLatestToast()));
    }
}
