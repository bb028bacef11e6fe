/*
 * Shows three reflection text fields and, when the save button is tapped, joins them into one
 * journal entry. The entry is stored in the local temporary database and then passed to the upload
 * helper together with the id of the new local row. The database, session and date helpers are
 * created in onCreateView and shared with the upload helper, so a save only works once the view
 * exists. The host activity must implement the lifestyle listener, which is asked to switch
 * fragment after each save.
 */
package eu.brilemex.vidame2.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.database.TempDatabase;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.utils.DatesFunctions;
import eu.brilemex.vidame2.utils.SendOnline;
import eu.brilemex.vidame2.utils.SessionManager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalFragment extends Fragment implements View.OnClickListener {

    // analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    private EditText reflection1, reflection2, reflection3;

    // Database insertion
    private DatesFunctions dates;
    private SendOnline so;
    private TempDatabase td;
    private SessionManager session;

    private JSONObject rootJSON;
    private JSONObject dataJSON;

    private OnFragmentLifestyleListener mListener;

    public JournalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics is only obtained when an activity is present, and onClick relies on it having
        // been set here.
        if (getActivity() != null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // database insertion
        td = new TempDatabase(getActivity());
        session = new SessionManager(getActivity());
        dates = new DatesFunctions(getActivity());

        // The upload helper receives the same database, session and date instances created just
        // above, not instances of its own.
        so = new SendOnline(getActivity(), td, session, dates);

        // Both JSON objects live as long as the view, so repeated saves reuse them and each save
        // overwrites the same keys instead of adding entries.
        rootJSON = new JSONObject();
        dataJSON = new JSONObject();

        View v = inflater.inflate(R.layout.fragment_reflections, container, false);

        Button send_reflections_btn = v.findViewById(R.id.button_save_journal);

        reflection1 = v.findViewById(R.id.edittext_reflection1);
        reflection2 = v.findViewById(R.id.edittext_reflection2);
        reflection3 = v.findViewById(R.id.edittext_reflection3);

        send_reflections_btn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            // A host without the listener fails at attach time, not later when a save tries to
            // switch fragment.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentLifestyleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // log event to firebase analytics
        Bundle params = new Bundle();
        params.putString("item_name", "JOURNAL");
        mFirebaseAnalytics.logEvent("JOURNAL_ENTRY", params);

        // insert to db
        ContentValues values = new ContentValues();
        // The three answers are joined in order with single spaces, so empty fields still leave
        // their separators: "a", "" and "c" become "a  c".
        values.put("reflections", reflection1.getText().toString() + " "
                + reflection2.getText().toString() + " "
                + reflection3.getText().toString());

        td.open();
        // The returned row id is kept so that the upload below can refer to this local row.
        long rowId = td.insertTableData("journal", values, null);
        td.close();

        // send online
        so.setWhereTo("add_journal", "https://beta.journalapp.example/api/journal");

        try {
            dataJSON.put("uhash", session.getSelectedPatientHash());
            dataJSON.put("description", "");
            dataJSON.put("reflections", reflection1.getText().toString() + " "
                    + reflection2.getText().toString() + " "
                    + reflection3.getText().toString());
            // The timestamp is formatted in UTC, not in the device's local time.
            dataJSON.put("date", dates.CDate("yyyy-MM-dd HH:mm:ss", "UTC"));
            // The payload holds a count of "1" and the single entry under the key "0".
            rootJSON.put("njournal", "1");
            rootJSON.put("0", dataJSON);
        } catch (JSONException e1) {
            // A JSON error is only printed, and the upload below still runs with whatever keys
            // were already set.
            e1.printStackTrace();
        }

        // The long row id is narrowed to int for the upload call.
        so.saveData("add_journal", rootJSON.toString(), (int) rowId);

        mListener.changeFragment(3);

    }
}
