/*
 * On any change under the cycles URI, sets its owner's holdDown to the current cycle start plus
 * the menstruation length, e.g. start 100 and length 5 give 105, so base isDue stays false through
 * day 105.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import de.norrirel.cyclecalendar.NorriRelApplication;

class HoldDownObserver extends ContentObserver {
  final NotificationSettings owner;

  HoldDownObserver(NotificationSettings owner, Handler handler) {
    super(handler);
    this.owner = owner;
  }

  @Override
  public void onChange(boolean selfChange) {
    owner.holdDown = NorriRelApplication.getCurrentCycleStart() + owner.menstruationLength;
  }
}
