/*
 * Shows one page of an onboarding sequence. newInstance packs a position, title and description
 * into the arguments, onCreateView inflates the page layout, and onActivityCreated copies the
 * title and description into its two text views. The arguments Bundle is the only state the page
 * keeps.
 */
package app.feeds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.mail.streams.R;

public class OnBoardFragment extends Fragment {

    public static OnBoardFragment newInstance(int i, String title, String desc) {
        OnBoardFragment fragment = new OnBoardFragment();
        Bundle args = new Bundle();
        args.putInt("on_board_position", i);
        args.putString("title", title);
        args.putString("desc", desc);
        fragment.setArguments(args);
        return fragment;
    }


    public void onPageScrolled(int position, int positionOffsetPixels) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by now because onCreateView returned the inflated layout; both text
        // views must be in that layout or setText fails.
        TextView title = (TextView) this.getView().findViewById(R.id.dash_title);
        TextView desc = (TextView) this.getView().findViewById(R.id.dash_desc);
        title.setText(getArguments().getString("title"));
        desc.setText(getArguments().getString("desc"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_on_board, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
