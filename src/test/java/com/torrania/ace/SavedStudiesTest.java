/*
 * Drives the saved-study lists end to end under Robolectric. Before each test, two studies are
 * saved: Ana Lopez dated 2024-03-05 and Juan Perez dated 2024-04-10, and Ana's file path is kept.
 * The flow tests go from a main-menu button through the search form, with a name and a date range
 * matching those two dates, to the list activity that button leads to. They then tap a row and
 * check the intent it starts or the file it removes. The remaining tests build the result list
 * straight from intent extras to probe filter edges, check adapter item ids, and check that a
 * directory named like a study is listed but not sent.
 */
package com.torrania.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.ace.domain.model.BaseItem;
import com.torrania.ace.infrastructure.service.FileService;
import com.torrania.ace.view.activity.FlowmetryResultActivity;
import com.torrania.ace.view.activity.MainActivity;
import com.torrania.ace.view.activity.StudySearchActivity;
import com.torrania.ace.view.activity.StudySearchResultActivity;
import com.torrania.ace.view.activity.StudySearchResultDeleteActivity;
import com.torrania.ace.view.activity.StudySearchResultSendActivity;
import com.torrania.ace.view.adapter.HolderAdapter;
import com.torrania.ace.view.adapter.SearchResultAdapter;
import com.torrania.ace.view.holder.PatientCardFileHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedStudiesTest {

    /**
     * The Robolectric application context, used to reach the shadowed AccountManager and
     * PackageManager in the send test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The path returned by saveStudy for Ana, compared later with the hub's path extra and checked
     * for removal after a delete.
     */
    private String ana;

    /**
     * Both dates fall inside the range the search helper picks, so an empty name lists both
     * studies, with Ana first in the expected lists.
     */
    @Before
    public void saveStudiesOfTwoPatients() {
        ana = Studies.saveStudy("Ana Lopez", "2024-03-05");
        Studies.saveStudy("Juan Perez", "2024-04-10");
    }

    /** From the main menu's button through the search form to the list it asked for. */
    private <T extends Activity> T search(int menuButton, String name, Class<T> list) {
        // The search form is built from the very intent the menu button started, so whatever that
        // button put in it reaches the form unchanged.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(menuButton).performClick();
        StudySearchActivity form = Robolectric.buildActivity(StudySearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.name_search)).setText(name);
        // DatePicker months are zero-based, so month 2 is March and month 3 is April. The range is
        // therefore 2024-03-05 to 2024-04-10, exactly the two saved dates.
        pickDate(form, R.id.start_date_container, 2024, 2, 5);
        pickDate(form, R.id.end_date_container, 2024, 3, 10);
        // Submitting starts the list activity, and the assertion checks that the form picked the
        // list class belonging to the menu button it was opened from.
        form.findViewById(R.id.submit_button).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(list.getName(), started.getComponent().getClassName());
        // The list is built with the started intent, so the search name and dates arrive as its
        // extras.
        return Robolectric.buildActivity(list, started).setup().get();
    }

    /**
     * Clicking the container opens a DatePickerDialog. The latest dialog is taken, its date set,
     * and its positive button pressed so the form receives the chosen date.
     */
    private static void pickDate(Activity form, int container, int year, int month, int day) {
        form.findViewById(container).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Names are read from the adapter's cards in adapter order, not from rendered rows, so the
     * check does not depend on which rows the ListView has laid out.
     */
    private static List<String> names(Activity list) {
        SearchResultAdapter adapter = (SearchResultAdapter) ((ListView) list.findViewById(R.id.search_result_listview)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getCard(i).fullName);
        return names;
    }

    /**
     * Builds the result list directly from extras, so tests can pass empty strings or nulls that
     * the form would not produce.
     */
    private static Activity results(String name, String start, String end) {
        return Robolectric.buildActivity(StudySearchResultActivity.class, new Intent()
                .putExtra(StudySearchResultActivity.NAME_PARAM, name)
                .putExtra(StudySearchResultActivity.START_DATE_PARAM, start)
                .putExtra(StudySearchResultActivity.END_DATE_PARAM, end)).setup().get();
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter. The adapter's item id
     * is passed so the listener receives what a real tap would give it.
     */
    private static void tap(Activity list, int position) {
        ListView view = list.findViewById(R.id.search_result_listview);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
    }

    @Test
    public void searchListsTheStudyAndOpensItInTheHub() {
        // The lowercase query "ana" still yields Ana Lopez and leaves Juan Perez out.
        StudySearchResultActivity list = search(R.id.load_studio_but, "ana", StudySearchResultActivity.class);
        assertEquals(Arrays.asList("Ana Lopez"), names(list));

        // Tapping the only row opens FlowmetryResultActivity with the tapped study's file path as
        // PATH_PARAM.
        tap(list, 0);
        Intent hub = shadowOf(list).getNextStartedActivity();
        assertEquals(FlowmetryResultActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(ana, hub.getStringExtra(FlowmetryResultActivity.PATH_PARAM));
    }

    @Test
    public void sendListMailsTheStudyThroughTheMailApps() {
        // An account is registered on the shadow AccountManager as part of the setup the send list
        // runs under.
        shadowOf(AccountManager.get(context)).addAccount(new Account("doc@example.com", "com.google"));
        // Two mail apps are registered, each with an activity that handles ACTION_SENDTO on the
        // mailto scheme.
        for (String app : new String[]{"com.mail.one", "com.mail.two"}) {
            ComponentName component = new ComponentName(app, app + ".Compose");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
            filter.addDataScheme("mailto");
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        }

        StudySearchResultSendActivity list = search(R.id.send_studio_but, "Juan", StudySearchResultSendActivity.class);
        tap(list, 0);
        // The tap starts a chooser. The first app's intent is EXTRA_INTENT and the second is the
        // single entry in EXTRA_INITIAL_INTENTS, in registration order.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals(Arrays.asList("com.mail.one", "com.mail.two"), Arrays.asList(first.getPackage(), ((Intent) others[0]).getPackage()));
        // The attachment is a content Uri under the app's package authority. Its last segment is
        // the file name built from the name with spaces as underscores, the date and ".ace".
        Uri stream = first.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torrania.ace", stream.getAuthority());
        assertEquals("Juan_Perez_2024-04-10.ace", stream.getLastPathSegment());
    }

    @Test
    public void deleteListErasesTheConfirmedStudy() {
        // An empty name filters nothing, so both studies are listed.
        StudySearchResultDeleteActivity list = search(R.id.delete_studio_but, "", StudySearchResultDeleteActivity.class);
        assertEquals(Arrays.asList("Ana Lopez", "Juan Perez"), names(list));

        // Tapping a row opens a MaterialDialog. Pressing its positive action confirms the delete.
        tap(list, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling the main looper lets posted work finish before the file and the refreshed list
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(ana).exists());
        assertEquals(Arrays.asList("Juan Perez"), names(list));
    }

    @Test
    public void filterEdges() throws Exception {
        // A study file whose name carries no date part, created straight in the study directory.
        new File(new FileService().getStudySaveDir(), "Sin_fecha.ace").createNewFile();
        // With no filters all three files are listed, and the undated one shows its file name with
        // the underscore turned into a space.
        assertEquals(Arrays.asList("Ana Lopez", "Juan Perez", "Sin fecha"), names(results("", "", "")));
        // Uppercase "PEREZ" matches Juan Perez, and null dates leave the range unbounded.
        assertEquals(Arrays.asList("Juan Perez"), names(results("PEREZ", null, null)));
        // the range's first and last days are in it; a file with no date is not
        assertEquals(Arrays.asList("Ana Lopez", "Juan Perez"), names(results("", "2024-03-05", "2024-04-10")));
        // A range starting one day after Ana's date and ending one day before Juan's holds neither
        // study.
        Activity none = results("", "2024-03-06", "2024-04-09");
        assertEquals(Arrays.asList(), names(none));
        // When nothing matches, the no-result text is shown.
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_result_text).getVisibility());
    }

    @Test
    public void itemIdFallsBackToThePosition() {
        // A nonzero primary key (42) is used as the item id. A key of 0 falls back to the
        // position, 1. Position 2, past both items, gives -1.
        BaseItem keyed = new BaseItem() {
            @Override public long getPrimaryKeyValue() { return 42; }
        };
        BaseItem unsaved = new BaseItem() {
            @Override public long getPrimaryKeyValue() { return 0; }
        };
        HolderAdapter<BaseItem> adapter = new HolderAdapter<>(context, R.layout.item_search_result,
                new BaseItem[]{keyed, unsaved}, PatientCardFileHolder.class);
        assertEquals(Arrays.asList(42L, 1L, -1L), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1), adapter.getItemId(2)));
    }

    @Test
    public void sendListIgnoresWhatIsNotAStudyFile() {
        // A directory with a study-like name is parsed into a card named "Carpeta" and listed.
        // Tapping it starts no activity.
        new File(new FileService().getStudySaveDir(), "Carpeta_2024-03-05.ace").mkdir();
        StudySearchResultSendActivity list = search(R.id.send_studio_but, "Carpeta", StudySearchResultSendActivity.class);
        assertEquals(Arrays.asList("Carpeta"), names(list));
        tap(list, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
