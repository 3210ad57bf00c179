/*
 * Picks an intent for opening a browser by asking IntentHelper first and falling back to the base
 * resolver when it finds nothing. Handling and activity labels are delegated to IntentHelper the
 * same way, and the base label is used only when the helper returns null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

class BrowserIntentResolver extends IntentResolverBase { 
	@Override
	public Intent resolveIntent(Activity from) {
		Intent browserIntent = IntentHelper.findIntent(from);
		if(browserIntent == null) return fallbackIntent(from);
		else return browserIntent;
	}
	
	Intent fallbackIntent(Activity from){
		return super.resolveIntent(from);
	}

	@Override
	public boolean canHandle(Activity from, Intent browserIntent) {
		return IntentHelper.canHandle(from, browserIntent);
	}
	
	@Override
	public void handle(Activity from, Intent browserIntent) {
		IntentHelper.handle(from, browserIntent);
	}
	
	@Override
	public String getLabel(Context context, ActivityInfo target) {
		String label = IntentHelper.getActivityLabel(target);

		if(label == null) return super.getLabel(context, target);
		else return label;
	}
}
