package com.telvabex.civo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvabex.civo.utils.Utils;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link InstruccionesSlideFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 *
 */
public class InstruccionesSlideFragment extends Fragment {
    // the fragment initialization parameter holding the screen index
    private static final String ARG_INDEX = "index";

    /**
     * Screen indices 0 to 5, in the order the instruction slides are shown. newInstance must
     * receive one of these values.
     */
    private static final int PANTALLA_BIENVENIDA = 0;
    private static final int PANTALLA_NUMERO = 1;
    private static final int PANTALLA_REGISTRO = 2;
    private static final int PANTALLA_INGRESAR_CODIGO = 3;
    private static final int PANTALLA_MARCAR = 4;
    private static final int PANTALLA_LLAMADA = 5;
 

    private OnFragmentInteractionListener mListener;
    private int mScreenIndex;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param screenIndex index of the instruction screen to show.
     * @return A new instance of fragment InstruccionesSlideFragment.
     */
    public static InstruccionesSlideFragment newInstance(int screenIndex) {
        InstruccionesSlideFragment fragment = new InstruccionesSlideFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation, so the index is not lost on rotation.
        args.putInt(ARG_INDEX, screenIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public InstruccionesSlideFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mScreenIndex stays 0, which shows the welcome screen.
        if (getArguments() != null) {
            mScreenIndex = getArguments().getInt(ARG_INDEX);
        }
 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_instrucciones_slide, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	ImageView iconoPantalla = (ImageView)view.findViewById(R.id.instrucciones_icon);
    	TextView descripcion = (TextView)view.findViewById(R.id.instrucciones_descripcion);
    	Button continuar=(Button) view.findViewById(R.id.button_continue);

    	// Each index sets its own icon and text. An index outside 0 to 5 falls to default and
    	// keeps the layout's own content.
    	switch (mScreenIndex) {
		case PANTALLA_BIENVENIDA:
			iconoPantalla.setImageResource(R.drawable.icono_civo_instruccion);
			descripcion.setText(getResources().getText(R.string.instrucciones_bienvenida));
			break;
		case PANTALLA_NUMERO:
			iconoPantalla.setImageResource(R.drawable.icono_numero_celular);
			descripcion.setText(getResources().getText(R.string.instrucciones_ingresa_numero));
			break;
		case PANTALLA_REGISTRO:
			iconoPantalla.setImageResource(R.drawable.icono_tocar);
			descripcion.setText(getResources().getText(R.string.instrucciones_registrate));
			break;
		case PANTALLA_INGRESAR_CODIGO:
			iconoPantalla.setImageResource(R.drawable.icono_codigo);
			descripcion.setText(getResources().getText(R.string.instrucciones_ingresa_codigo));
			break;
		case PANTALLA_MARCAR:
			iconoPantalla.setImageResource(R.drawable.icono_marcar);
			descripcion.setText(getResources().getText(R.string.instrucciones_marcar));
			break;
		// Only the last screen wires up and shows the continue button. Other screens leave it as
		// the layout defines it.
		case PANTALLA_LLAMADA:
			iconoPantalla.setImageResource(R.drawable.icono_llamada);
			descripcion.setText(getResources().getText(R.string.instrucciones_llamada));
			continuar.setOnClickListener(new View.OnClickListener() {
				
				// The login screen opens only when no user token is stored. The instructions
				// activity is finished in both cases.
				@Override
				public void onClick(View v) {
			        // Verificar si no hemos entrado ya al Login
			    	if (Utils.getUserToken(getActivity())==null) {
						// Dirigimos la actividad al login de usuario

						Intent mIntent = new Intent(getActivity(), IntroActivity.class);
						startActivity(mIntent);
			    	}
			    	
			    	// Cerramos la actividad de instrucciones

	        		getActivity().finish();
				}

			});
			
			continuar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing while the fragment is detached, because mListener is null then.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
        // fails with a ClassCastException that names the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the activity from being held after detach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
