/*
 * Looks up the title, subtitle and avatar views of one account row once, then fills them from an
 * AccountAvatar on each bind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

public class AccountViewHolder {
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView avatarView;

    public AccountViewHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.header1);
        subtitleView = (TextView) view.findViewById(R.id.header2);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
    }

    public void bind(AccountAvatar item) {
        // The old image is cleared first; a null avatar leaves the view empty.
        avatarView.setImageBitmap(null);
        avatarView.setImageBitmap(item.avatar);
        titleView.setText(item.typeLabel);
        subtitleView.setText(item.accountName);
    }

}
