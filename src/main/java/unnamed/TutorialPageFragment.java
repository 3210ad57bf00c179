/*
 * One tutorial page that shows a single image picked by the "index" argument. Keeping the index in
 * the arguments lets a fragment recreated by the FragmentManager show the same image. pageImages
 * has nine entries, and TutorialPagerAdapter uses its length as the page count.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.norrirel.cyclecalendar.R;

public class TutorialPageFragment extends Fragment
{
    static final int[] pageImages = { R.drawable.tuto_1, R.drawable.tuto_2, R.drawable.tuto_3,
            R.drawable.tuto_4, R.drawable.tuto_5, R.drawable.tuto_6, R.drawable.tuto_7,
            R.drawable.tuto_8, 2130837854 };

    /**
     * Valid indexes are 0 to 8; anything else throws in onCreateView.
     */
    public static TutorialPageFragment newInstance(int i)
    {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("index", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int index = getArguments().getInt("index");

        ImageView view = new ImageView(container.getContext());
        view.setImageResource(pageImages[index]);
        return view;
    }
}
