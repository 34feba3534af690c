/*
 * Runs the main menu: it loads a banner ad, sends clicks from six menu buttons and from buttons
 * inside three untitled dialogs to one handler, and on play starts the game activity with the
 * chosen options as intent extras. The options dialog is rebuilt on each startGame click, which
 * also stores the radio group that optionPlay later reads. So optionPlay relies on startGame
 * having run first. The ad view is paused, resumed and destroyed along with the activity.
 */
package visu.suni.ashtachamma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener
{
	private Dialog m_helpDialog;
	private Dialog m_creditsDialog;
	private Dialog m_optionsDialog;
	private byte m_byGameType = AshtaChammaActivity.PLAY_WITH_7_BY_7;
	/**
	 * Holds its previous value when no player-type radio button is checked.
	 */
	private byte m_byPlayerType;
	private boolean m_bIsSoundEnabled;
	private RadioGroup m_rgPlayerType;
	private AdView m_adView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		m_adView = (AdView) this.findViewById(R.id.adMainMenu);
		AdRequest adRequest = new AdRequest.Builder().build();
		m_adView.loadAd(adRequest);

		((Button)findViewById(R.id.startGame)).setOnClickListener(this);
		((Button)findViewById(R.id.gameHelp)).setOnClickListener(this);
		((Button)findViewById(R.id.rateIt)).setOnClickListener(this);
		((Button)findViewById(R.id.credits)).setOnClickListener(this);
		((Button)findViewById(R.id.apps)).setOnClickListener(this);
		((Button)findViewById(R.id.exit)).setOnClickListener(this);
		
		m_creditsDialog = new Dialog(this);
		// requestWindowFeature must come before setContentView, so each dialog's layout is only
		// set later, in onClick.
		m_creditsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		
		m_optionsDialog = new Dialog(this);
		m_optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_helpDialog = new Dialog(this);
		m_helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Dispatches on view id for both menu and dialog buttons. Ids that match no case are ignored.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
       		
   			case R.id.startGame:
   				// Setting the layout again builds fresh views, so the listeners are attached again
   				// on every opening. The sound flag goes back to true, and only a check-box click
   				// changes it after that.
   				m_optionsDialog.setContentView(R.layout.options);
   		 		((Button)m_optionsDialog.findViewById(R.id.optionBack)).setOnClickListener(this);
   		 		((Button)m_optionsDialog.findViewById(R.id.optionPlay)).setOnClickListener(this);
   		 		((CheckBox)m_optionsDialog.findViewById(R.id.soundState)).setOnClickListener(this);

   		 		m_rgPlayerType = (RadioGroup)m_optionsDialog.findViewById(R.id.playerType);
   		 		m_bIsSoundEnabled = true;
   		 		m_optionsDialog.show();
   				break;

        	case R.id.gameHelp:
   				m_helpDialog.setContentView(R.layout.how_to_play);
   		 		((Button)m_helpDialog.findViewById(R.id.closeHelp)).setOnClickListener(this);
   		 		m_helpDialog.show();
   				break;

    		case R.id.rateIt:
    			try
        		{
        			// Any exception is swallowed, for example when no app handles the market:
        			// scheme, so the click then does nothing.
        			Uri uri = Uri.parse("market://details?id=visu.suni.ashtachamma");
        			Intent appsIntent = new Intent(Intent.ACTION_VIEW, uri);
    				startActivity(appsIntent);
        		}
        		catch (Exception e){}
    			break;

        	case R.id.credits:
        		m_creditsDialog.setContentView(R.layout.credit_details);
        		((Button)m_creditsDialog.findViewById(R.id.credits_close)).setOnClickListener(this);
        		m_creditsDialog.show();
        		break;

        	case R.id.exit:
        		finish();
        		break;
        		
        	case R.id.credits_close:
        		m_creditsDialog.dismiss();
        		break;     		

        	case R.id.soundState:
        		// Reads the state after the click has toggled it, so the flag mirrors the visible
        		// tick.
        		CheckBox checkBox = (CheckBox)v;
        		if(checkBox.isChecked())
        			m_bIsSoundEnabled = true;
        		else
        			m_bIsSoundEnabled = false;
        		break;

        	case R.id.optionBack:
        		m_optionsDialog.dismiss();
        		break;
        		
        	case R.id.closeHelp:
        		m_helpDialog.dismiss();
       			break;

       		case R.id.apps:
        		try
        		{
        			Uri uri = Uri.parse("market://search?q=pub:Sample+Developer&c=apps");
        			Intent appsIntent = new Intent(Intent.ACTION_VIEW, uri);
    				startActivity(appsIntent);
        		}
        		catch (Exception e){}
        		break;

    		case R.id.optionPlay:
    			int checkedId;
    			// Only one game type exists here, so it is reassigned to the same value on every
    			// play.
    			m_byGameType = AshtaChammaActivity.PLAY_WITH_7_BY_7;
    			
    			// Returns -1 when nothing is checked, so neither branch runs and the earlier
    			// player type is sent.
    			checkedId = m_rgPlayerType.getCheckedRadioButtonId(); 
    			if(R.id.vsAndroid == checkedId)
    			{
    				m_byPlayerType = AshtaChammaActivity.PLAY_WITH_ANDROID;
    			}
    			else if(R.id.vsPlayer == checkedId)
    			{
    				m_byPlayerType = AshtaChammaActivity.PLAY_WITH_PLAYER2;
    			}
    			
    			try
    			{
    				// Targets the game activity through an implicit action string. The dialog is
    				// dismissed only if startActivity does not throw.
    				Intent intent = new Intent("visu.suni.ashtachamma.AshtaChammaActivity");
    				intent.putExtra("visu.suni.ashtachamma.gameType",m_byGameType);
    				intent.putExtra("visu.suni.ashtachamma.soundState",m_bIsSoundEnabled);
    				intent.putExtra("visu.suni.ashtachamma.playerType",m_byPlayerType);
    				startActivity(intent);
    				m_optionsDialog.dismiss();
    			}	
    			catch(Exception e){}
    			
    			break;

		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		m_adView.pause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		m_adView.resume();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the ad view before the activity is torn down.
		m_adView.destroy();
		super.onDestroy();
	}
}
