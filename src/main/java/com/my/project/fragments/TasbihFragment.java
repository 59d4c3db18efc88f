/*
 * Implements a tap counter: each tap on the layout shows the new total and drops a marble view
 * into a physics-driven frame layout. Every 33rd marble, starting with the first, is gold, and the
 * rest are grey. Once the physics layout holds more than 30 children, the oldest child is removed
 * before the new one is added. The reset button replaces the whole fragment with a fresh instance,
 * which discards the count and the marbles.
 */
package com.my.project.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jawnnypoo.physicslayout.MyPhysics;
import com.jawnnypoo.physicslayout.MyPhysicsFrameLayout;
import com.jawnnypoo.physicslayout.PhysicsConfig;
import com.my.project.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

import org.jbox2d.dynamics.Body;

public class TasbihFragment extends Fragment {
    private LinearLayout layout;
    private BootstrapButton resetButton;
    private TextView textCount;
    /**
     * Number of taps so far, starting from the physics layout's child count; it is also the id
     * given to the next marble.
     */
    private int count;
    private Toolbar toolbar;

    //layout with physics
    private MyPhysicsFrameLayout physicsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tasbih, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View tasbih = view.findViewById(R.id.circle);
        layout = view.findViewById(R.id.layout);
        resetButton = view.findViewById(R.id.reset);
        textCount = view.findViewById(R.id.textCount);

        //physics layout
        PhysicsConfig.create();
        physicsLayout = view.findViewById(R.id.physics_layout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The count includes this tap, so the first tap shows 1.
                textCount.setText(Integer.toString(count + 1));

                CircleImageView myImageView;

                // Limit the amount
                if (physicsLayout.getChildCount() > 30) {
                    // The oldest marble is child 0; deleteElement is called on the physics and its
                    // view is removed from its parent, so over a run of taps the children stay at
                    // 31.
                    CircleImageView imageToRemove = (CircleImageView)physicsLayout.getChildAt(0);

                    physicsLayout.getPhysics().deleteElement();
                    ((ViewManager)imageToRemove.getParent()).removeView(imageToRemove);
                    myImageView = new CircleImageView(v.getContext());
                }
                else {
                    myImageView = new CircleImageView(v.getContext());
                }

                myImageView.setImageResource(R.drawable.marble_grey);

                // Set the layout params
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams
                        (getResources().getDimensionPixelSize(R.dimen.fab_margin), getResources().getDimensionPixelSize(R.dimen.fab_margin));
                Log.e("Tag", "" + getResources().getDisplayMetrics().widthPixels);

                Random random = new Random();
                // Integer arithmetic gives half the screen width minus one and a half marble
                // widths; for example, 1080 / 2 - (32 / 2) * 3 = 492 pixels.
                llp.leftMargin = (getResources().getDisplayMetrics().widthPixels / 2) - (getResources().getDimensionPixelSize(R.dimen.fab_margin) / 2) * 3;
                myImageView.setLayoutParams(llp);

                // Set the id
                myImageView.setId(count);

                // Set the bottom and the vertical gravity
                myImageView.setBottom(1);
                ((FrameLayout.LayoutParams) myImageView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

                // count has not been incremented yet, so taps 1, 34, 67 and so on (count 0, 33,
                // 66) get gold marbles; the grey image set above is replaced either way.
                if (count % 33 == 0) {
                    myImageView.setImageResource(R.drawable.marble_gold);
                } else {
                    myImageView.setImageResource(R.drawable.marble_grey);
                }
                physicsLayout.addView(myImageView);

                // Incremented last, after the id and colour have used the old value.
                count += 1;

            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping a new instance into R.id.fragment_top resets the count and the marbles,
                // since both live only in this instance and its views; commitAllowingStateLoss
                // lets the swap go through even after state has been saved.
                FragmentManager fragmentManagerTop = getFragmentManager();
                FragmentTransaction transactionTop = fragmentManagerTop.beginTransaction();
                TasbihFragment newFragmentTop = new TasbihFragment();
                transactionTop.replace(R.id.fragment_top, newFragmentTop);
                transactionTop.commitAllowingStateLoss();
            }
        });

        // Taken before any tap, so the first marble's id and colour follow the number of children
        // already present.
        count = physicsLayout.getChildCount();

        physicsLayout.getPhysics().setOnCollisionListener(new MyPhysics.OnCollisionListener() {
            @Override
            public void onCollisionEntered(int idA, int idB) {

            }

            @Override
            public void onCollisionExited(int idA, int idB) {

            }
        });

        physicsLayout.getPhysics().setOnBodyCreatedListener(new MyPhysics.OnBodyCreatedListener() {
            @Override
            public void onBodyCreated(View view, Body body) {
                // Logs the marble's id, which is the count value at the tap that created it.
                Log.d("", "Body created for view " + view.getId());
            }
        });
    }
}
