/*
 * Shows a swipeable intro carousel with a slide-up button menu and reports the user's choice to
 * the host activity. onViewCreated wires the ViewPager to an IntroPagerAdapter of five fixed
 * title-and-text pages and links the page indicator. It also starts a Timer that advances one page
 * every three seconds on the UI thread. The two arrow buttons slide the menu in and out through
 * showMenu and hideMenu, while the other buttons call onIntroFragmentInteraction with a login or
 * tutorial code. onAttach requires the host to implement OnIntroFragmentInteractionListener, and
 * onDetach stops the timer.
 */
package com.telvabex.civo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mx.sellatia.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link IntroFragment.OnIntroFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link IntroFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntroFragment extends Fragment implements  View.OnClickListener{

    private static final int NUM_PAGES = 6;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    
    /**
     * The host activity, set in onAttach; the menu buttons send it their LOGIN or TUTORIAL codes.
     */
    private OnIntroFragmentInteractionListener mListener;
    
    /**
     * Loaded in onViewCreated and reused by every showMenu and hideMenu call, each call replacing
     * the animation's listener.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * The sliding menu panel; mOpenView and mCloseView are the open and close arrow areas, which
     * showMenu and hideMenu swap as the panel slides.
     */
    View mIntroMenu;
    View mCloseView;
    View mOpenView;
    ImageButton mArrowButton;
    ImageButton mArrowDownButton;
    ImageButton mPencilButton;
    ImageButton mAsteriskButton;
    ImageButton mTutorialButton;
    ImageButton mPlayButton;
    /**
     * Codes passed to onIntroFragmentInteraction: 1 for the play, asterisk and pencil buttons, 2
     * for the tutorial button.
     */
    public static final int INTRO_FRAGMENT_INTERACTION_LOGIN=1;
    public static final int INTRO_FRAGMENT_INTERACTION_TUTORIAL=2;

    /**
     * Auto-advance timer, created in onViewCreated and cancelled in onDetach so its ticks stop
     * once the fragment leaves its activity.
     */
    Timer timer;
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment IntroFragment.
     */
    public static IntroFragment newInstance() {
        IntroFragment fragment = new IntroFragment();
        // No arguments are needed; the empty Bundle is set so getArguments() returns non-null.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    public IntroFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }
    

    public class IntroPagerAdapter extends PagerAdapter {
        private Context mContext;
        List<InstructionsCiVO> mInstructions;
        /**
         * Fills five fixed pages in order, and getCount follows this list; the auto-advance timer
         * wraps at index 4, the last of these five entries.
         */
        public IntroPagerAdapter(Context context) {
            mContext = context;
            mInstructions = new ArrayList<InstructionsCiVO>();
            mInstructions.add(new InstructionsCiVO("¡Bienvenido!","Disfruta de telefonía ilimitada y gratis"));
            mInstructions.add(new InstructionsCiVO("En tus viajes","Llama gratis desde cualquier parte del mundo utilizando " +
            		"cualquier red Wifi, 3G/4G"));
            mInstructions.add(new InstructionsCiVO("Contactos","Sincronizaremos tus contactos, si cuentan con CiVO les podrás hablar ilimitadamente"));
            mInstructions.add(new InstructionsCiVO("Llamadas libres","Llamada a cualquier teléfono fuera de la red " +
            		"CiVO utilizando nuestras llamadas patrocinadas*"));
            mInstructions.add(new InstructionsCiVO("Invita","a tus contactos a descargar CiVO"));
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with attachToRoot false and added by hand on the next line, so the layout
            // itself is returned as the page key.
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.instruction_layout, collection, false);
            collection.addView(layout);
            InstructionsCiVO instruction = mInstructions.get(position);
            TextView titleText = (TextView) layout.findViewById(R.id.title_text);
            TextView contentText = (TextView) layout.findViewById(R.id.content_text);
            titleText.setText(instruction.title);
            contentText.setText(instruction.content);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the layout that instantiateItem returned for this position.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return mInstructions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, so identity comparison is enough.
            return view == object;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            InstructionsCiVO instruction = mInstructions.get(position);
            return instruction.title;
        }        
    }
    
    public class InstructionsCiVO {
        public String title;
        public String content;
        public InstructionsCiVO(String title,String content) {
            this.title=title;
            this.content=content;
        }
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPagerAdapter = new IntroPagerAdapter(getActivity());
        mPager.setAdapter(mPagerAdapter);
        CirclePageIndicator titleIndicator = (CirclePageIndicator)
                view.findViewById(R.id.page_indicator);
        // The indicator follows the pager's page changes, including the timer's automatic ones.
        titleIndicator.setViewPager(mPager);
        
        mIntroMenu = view.findViewById(R.id.intro_menu);
        
        mCloseView=view.findViewById(R.id.close_menu_view);
        mOpenView=view.findViewById(R.id.open_menu_view);
        // Start state: menu panel and close arrow hidden until showMenu reveals them.
        mCloseView.setVisibility(View.INVISIBLE);
        mIntroMenu.setVisibility(View.INVISIBLE);
        
        slideInAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_intro_bottom_top);
        slideOutAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_intro_top_bottom);
        
        mArrowButton=(ImageButton)view.findViewById(R.id.open_arrow_button);        
        mArrowDownButton=(ImageButton)view.findViewById(R.id.close_arrow_button); 
        
        // Only the two arrows route to this fragment's onClick; the other four buttons get their
        // own listeners below.
        mArrowButton.setOnClickListener(this);
        mArrowDownButton.setOnClickListener(this);
        
        mPencilButton=(ImageButton)view.findViewById(R.id.pencil_button);
        mAsteriskButton=(ImageButton)view.findViewById(R.id.asterisk_button);
        mTutorialButton=(ImageButton)view.findViewById(R.id.tutorial_button);
        mPlayButton=(ImageButton)view.findViewById(R.id.play_button);
        
        // One listener is shared by three buttons, so all three start the same login interaction.
        OnClickListener loginClickListener = new  View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mListener.onIntroFragmentInteraction(INTRO_FRAGMENT_INTERACTION_LOGIN);
            }
        };
        
        mPlayButton.setOnClickListener(loginClickListener);
        mAsteriskButton.setOnClickListener(loginClickListener);
        mPencilButton.setOnClickListener(loginClickListener);
        
        mTutorialButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mListener.onIntroFragmentInteraction(INTRO_FRAGMENT_INTERACTION_TUTORIAL);
            }
        });
        
        // Milliseconds: the first advance comes 3 s after scheduling, then one every 3 s.
        int delay = 3000; 
        int period = 3000;
        // A view made again (back from the back stack) replaces the timer of the one before
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Advance the pager automatically, going back to the first page after the last one
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // The task runs on the Timer's background thread; once the fragment is detached,
                // getActivity() is null and the tick is skipped.
                if (getActivity()==null) return;
                // ViewPager must be changed on the UI thread, so the page step is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // At page 4 the pager goes to 0; at page 2 it goes to 3. Both moves scroll
                        // smoothly.
                        if (mPager.getCurrentItem()==4) {
                            mPager.setCurrentItem(0,true);
                        } else {
                            mPager.setCurrentItem(mPager.getCurrentItem()+1,true);
                        }
                    }
                });
            }
        }, delay, period);
    }
    
  public void onDetach() {
      super.onDetach();
      // Cancelling stops further ticks; clearing the field lets the next onViewCreated start
      // without a timer to cancel.
      if (timer!=null) {
          timer.cancel();
          timer=null;
      }
  }
        
    void showMenu() {
        Animation a=slideInAnimation;
        // A fresh listener replaces whatever hideMenu left on the shared animation.
        a.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel becomes visible as the slide starts so it is seen moving in, and the
                // open arrow hides at once so it cannot be pressed mid-slide.
                mIntroMenu.setVisibility(View.VISIBLE);
                mOpenView.setVisibility(View.INVISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener removes itself once done; the close arrow appears only after the
                // slide ends.
                animation.setAnimationListener(null);
                mCloseView.setVisibility(View.VISIBLE);
            }
        });
        mIntroMenu.startAnimation(a);
    }

    void hideMenu() {
        Animation a=slideOutAnimation;
        a.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                // The close arrow hides as soon as the slide-out starts, so it cannot be pressed
                // again mid-slide.
                mCloseView.setVisibility(View.INVISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only at the end so it stays visible while sliding out; then
                // the open arrow returns.
                mIntroMenu.setVisibility(View.INVISIBLE);
                animation.setAnimationListener(null);
                mOpenView.setVisibility(View.VISIBLE);
            }
        });
        mIntroMenu.startAnimation(a);
    }
    
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // super.onAttach has already run, so getActivity() returns this activity here; the action
        // bar is hidden before the listener check.
        getActivity().getActionBar().hide();
        try {
            // A host that does not implement the listener fails at attach time with a message
            // naming it, rather than later on a button press.
            mListener = (OnIntroFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnIntroFragmentInteractionListener");
        }
    }
    
    @Override
    public void onClick(View v) {
        // Any view other than the two arrows is ignored.
        switch (v.getId()) {
        case R.id.open_arrow_button:
            showMenu();
            break;
        case R.id.close_arrow_button:
            hideMenu();
            break;
        default:
            break;
        }
    }

    /**
     * Implemented by the host activity; receives INTRO_FRAGMENT_INTERACTION_LOGIN or
     * INTRO_FRAGMENT_INTERACTION_TUTORIAL.
     */
    public interface OnIntroFragmentInteractionListener {
        public void onIntroFragmentInteraction(int interaction);
    }

}
