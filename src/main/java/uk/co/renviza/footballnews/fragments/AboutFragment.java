package uk.co.renviza.footballnews.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

import uk.co.renviza.footballnews.MainActivity;
import uk.co.renviza.footballnews.R;
import uk.co.renviza.footballnews.managers.AnalyticManager;

public class AboutFragment extends Fragment {

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragement_about, container, false);

        TextView copyright = (TextView) view.findViewById(R.id.aboutCopyrightValue);
        copyright.setText(copyright.getText().toString().replace("${YEAR}", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        TableRow websiteRow = (TableRow) view.findViewById(R.id.aboutWebsite);
        websiteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = MainActivity.getActivity(v);

                // When no activity can be found from the view the click does nothing, so no link
                // opens and no click is recorded; the other two rows follow the same rule.
                if (activity != null) {
                    MainActivity.openLink(activity, activity.getString(R.string.websiteLink));
                    AnalyticManager.getInstance().recordClick("About - Website");
                }
            }
        });

        TableRow feedbackRow = (TableRow) view.findViewById(R.id.aboutFeedback);
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = MainActivity.getActivity(v);

                if (activity != null) {
                    MainActivity.openLink(activity, activity.getString(R.string.feedbackLink));
                    AnalyticManager.getInstance().recordClick("About - Feedback");
                }
            }
        });

        TableRow reviewRow = (TableRow) view.findViewById(R.id.aboutReview);
        reviewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = MainActivity.getActivity(v);

                if (activity != null) {
                    MainActivity.openLink(activity, activity.getString(R.string.reviewLink));
                    AnalyticManager.getInstance().recordClick("About - Review app");
                }
            }
        });

        return view;
    }

}
