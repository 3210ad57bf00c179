/*
 * Posted to the main looper by AccountProfileLoader. It empties the account store, then adds this
 * run's avatars in order. Clearing first keeps a repeated load from duplicating entries.
 */
package unnamed;

import java.util.List;

class ReplaceItemsTask implements Runnable
{
    final AccountProfileLoader owner;
    final List items;

    ReplaceItemsTask(AccountProfileLoader owner, List items)
    {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run()
    {
        owner.accountStore.clear();
        owner.accountStore.addAll(this.items);
    }
}
