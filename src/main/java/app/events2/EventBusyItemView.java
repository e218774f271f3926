/*
 * Shows one busy entry: the constructor inflates event_busy_item into this layout and binds its
 * views, and setEntity formats the post's remark and signature into the event_time_line string and
 * hands the post's tags to the assignee view.
 */
package app.events2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.compose.events.EventItemAssigneeView;

import app.model.Post;

public class EventBusyItemView extends RelativeLayout {

    //references
    private final TextView timeLine;
    private final EventItemAssigneeView assigneeView;

    public EventBusyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.event_busy_item, this);

        // The views are looked up only once here, so setEntity can be called again to rebind.
        timeLine = findViewById(R.id.time_line);
        assigneeView = findViewById(R.id.assignee_view);

    }

    public void setEntity(Post entity){
        String line = String.format(getResources().getString(R.string.event_time_line), entity.getRemark(),
                entity.getSignature());
        timeLine.setText(line);
        assigneeView.setAssignees(entity.getTags());
    }
}
