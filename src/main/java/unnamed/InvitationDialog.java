/*
 * Shows a survey invitation and reports the user's answer. create supplies the context and the
 * SurveyConnection; show stores the SampleConfiguration and builds an uncancelable, untitled
 * dialog whose three buttons all route to onClick. onClick turns the pressed button into an
 * InvitationAction and opens the survey URL in a browser for participation. It sends the resulting
 * SurveyInvitation through the listener and dismisses the dialog whatever happened.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class InvitationDialog implements View.OnClickListener {

	private static final String TAG = InvitationDialog.class.getCanonicalName();

	private Context context;

	private Dialog dialog;

	private SurveyConnection listener;

	private SampleConfiguration invitation;

	/**
	 * Leaves context and listener null; only instances from create can build the dialog or report
	 * clicks.
	 */
	public InvitationDialog() {
	}

	private InvitationDialog(final Context context, final SurveyConnection listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	public static InvitationDialog create(final Context currentApp, final SurveyConnection listener) {
		return new InvitationDialog(currentApp, listener);
	}

	/**
	 * Returns the dialog without displaying it, so the caller must show it; being uncancelable, it
	 * closes only through its buttons.
	 */
	public Dialog show(final SampleConfiguration invitationData) {
		this.invitation = invitationData;

		dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(buildView(invitationData));
		return dialog;
	}

	protected View buildView(final SampleConfiguration invitationData) {
		final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = li.inflate(LayoutResources.invitation_dialog, null);

		final TextView title = (TextView) view.findViewById(IdResources.invitationTitle);
		title.setText(invitationData.getInvitationTitle());

		final TextView text = (TextView) view.findViewById(IdResources.invitationText);
		text.setText(invitationData.getInvitationText());

		final Button participate = (Button) view.findViewById(IdResources.participateButton);
		participate.setText(invitationData.getParticipateButtonText());
		participate.setOnClickListener(this);

		final Button options = (Button) view.findViewById(IdResources.doNotParticipateButton);
		options.setText(invitationData.getDoNotParticipateButtonText());
		options.setOnClickListener(this);

		final Button neverParticipate = (Button) view.findViewById(IdResources.neverParticipateButton);
		// ORing in the underline flag keeps the button's existing paint flags.
		neverParticipate.setPaintFlags(neverParticipate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		neverParticipate.setText(invitationData.getOptOutButtonText());
		neverParticipate.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(final View view) {
		final int viewId = view.getId();
		try {
			// This local SurveyInvitation shadows the field; the SampleConfiguration holding the
			// survey URL is reached through this.invitation.
			SurveyInvitation invitation = null;

			if (viewId == IdResources.neverParticipateButton) {
				invitation = SurveyInvitation.create(InvitationAction.OPT_OUT, context);
			} else if (viewId == IdResources.doNotParticipateButton) {
				invitation = SurveyInvitation.create(InvitationAction.DOES_NOT_PARTICIPATE, context);
			} else if (viewId == IdResources.participateButton){
				invitation = SurveyInvitation.create(InvitationAction.PARTICIPATE, context);
				final String url = this.invitation.getSurveyURL();
				SurveyLog.debug(TAG, "Opening url: " + url);
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// If no activity can open the URL, startActivity throws, the catch logs it, and no
				// measure point is sent for the participation.
				context.startActivity(browserIntent);
			}
			// Stays null for a click from any other view, in which case nothing is sent but the
			// dialog is still dismissed.
			if (invitation != null) {
				listener.sendMeasurePoint(invitation);
			}
		} catch (final Exception e) {
			SurveyLog.error(TAG, e.getMessage());
		} finally {
			// Null only if onClick runs before show has built the dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

}
