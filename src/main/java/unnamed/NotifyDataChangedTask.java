/*
 * Posted to the main looper by ProfileResponseHandler. It tells the loader's account store that
 * its data changed, so the views show the newly written avatar fields.
 */
package unnamed;

class NotifyDataChangedTask implements Runnable
{
    final ProfileResponseHandler owner;

    NotifyDataChangedTask(ProfileResponseHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.accountStore.notifyDataSetChanged();
    }
}
