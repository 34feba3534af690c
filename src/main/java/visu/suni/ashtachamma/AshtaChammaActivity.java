package visu.suni.ashtachamma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class AshtaChammaActivity extends Activity implements View.OnClickListener
{	final Handler handler = new Handler();

	final static int HOME_POSITION=-1;

	// players token ids
	private int m_iP1Token;

	private int m_iP2Token;
	private int m_iBothToken;

	// gametype value
	final static byte PLAY_WITH_7_BY_7=1;
	
	// playtype value
	final static byte PLAY_WITH_ANDROID=1;
	final static byte PLAY_WITH_PLAYER2=2;
	private byte m_byGameType=PLAY_WITH_7_BY_7;
	private byte m_byPlayerType=PLAY_WITH_ANDROID;	
	
	// game rule constant
	final static String PLAYER1_STR="Player1";
	final static String PLAYER2_STR="Player2";

	private String m_sPlayer1Str;
	private String m_sPlayer2Str;

	/**
	 * Path length per player. Valid indices are 0..48, and reaching 48, the centre cell r4c4, ends
	 * the game. A roll that would give index 49 or more is refused.
	 */
	private int m_iMaxCellCnt=49;
	/**
	 * Last index of the 24-cell outer ring (0..23) in a player's own path. A player whose go-ahead
	 * flag is false may not step past it.
	 */
	private int m_iMaxCntWithoutOppoKill=23;
	/**
	 * Index, in a player's own path, of the opponent's entry cell. Player1 index 12 is r1c4, which
	 * is Player2's index 0, and the reverse holds too.
	 */
	private int m_iDistToOppoStartPos=12;

	// player position value
	private int m_iP1Pos=HOME_POSITION;
	private int m_iP2Pos=HOME_POSITION;
	private int m_iNewPos;

	// dice roll detail
	private int m_iDiceVal;
	private int m_iDiceRollIdx;
	private int[] m_aiDiceRes;
	private int[] m_aiDiceRollList;
	static final byte DICE_ROLL_IMAGE_COUNT=3;
	
	// whose turn at present
// possible values	
	final static int PLAYER_ONE=1;
	final static int PLAYER_TWO=2;
	private int m_iWhoseTurn=PLAYER_ONE;

	// activity id list	
	private int m_aiP1GameCells[];
	private int m_aiP2GameCells[];
	
	// fsm for the game including initial and finishing state
// initial state and possible state list	
	final static int FSM_INIT_STATE=0;
	final static int FSM_DICE_ROLLING_STATE=1;
	final static int FSM_MOVE_OUT_OF_HOME_STATE=2;	// in given position move to 12 o clock position
	final static int FSM_SIMPLE_MOVE_STATE=3;	// in given position move one block ahead
	final static int FSM_KILL_OPPO_STATE=4;
	final static int FSM_UPDATE_BUTTON_STATE=5;
	final static int FSM_ONCE_MORE_TURN_STATE=6;
	final static int FSM_OTHER_PLAYER_STATE=7;
	final static int FSM_GAME_OVER_STATE=8;
	final static int FSM_RESTART_THE_GAME=9;
	// final state	
	final static int FSM_INVALID_STATE=10;
	final static int RANDOM_MAX=6;
	private int m_iCurState;
	private Random m_ranNum;
	private boolean m_bOnceAgain;
	private boolean m_bCanP1GoAhead;
	private boolean m_bCanP2GoAhead;

	// handler time cycle
	final static int GAME_START=1;
	final static int PLAYER_TURN_TIME_WAIT=1000;
	final static int ROLL_DICE_TIME_WAIT=300;
	final static int SIMPLE_MOVE_TIME_WAIT=700;
	final static int UPDATE_BUTTON_TIME_WAIT=1000;
	final static int GAME_OVER_TIME_WAIT=1000;
	final static int ONCE_MORE_TURN_TIME_WAIT=1000;
	final static int RESTART_TIME_WAIT=1000;

	// sound related
	final static int SIMPLE_MOVE_SOUND=1;
	final static int KILL_OPPO_SOUND=2;
	final static int DICE_ROLL_SOUND=3;
	
	private SoundPool m_playSound;
	private int m_iSimpleSound;
	private int m_iKillOppSound;
	private int m_iDiceRollSound;
	
	private boolean m_bIsSoundEnabled;

	// other game ui	
	private Dialog m_endGameDialog;	
	private TextView m_tvInfo;
	private Button m_buOperDice;
	private ImageView m_imDiceRes;
	
	// rows and columns of the 7x7 board
	final static int MAX_ROW_COUNT_IN_7_BY_7=7;
	final static int MAX_COL_COUNT_IN_7_BY_7=7;
	
	// for ADs
	private AdView m_adView;

	final static String ANDROID_STR="Android";
	
	// populate the resource id for the player1
	void PopulatePlayer1Res()
	{	int []iP1CellList={
								R.id.r7c4,R.id.r7c5,R.id.r7c6,R.id.r7c7,
								R.id.r6c7,R.id.r5c7,R.id.r4c7,R.id.r3c7,R.id.r2c7,
								R.id.r1c7,R.id.r1c6,R.id.r1c5,R.id.r1c4,R.id.r1c3,
								R.id.r1c2,R.id.r1c1,R.id.r2c1,R.id.r3c1,R.id.r4c1,
								R.id.r5c1,R.id.r6c1,R.id.r7c1,R.id.r7c2,R.id.r7c3,
								R.id.r6c2,R.id.r5c2,R.id.r4c2,R.id.r3c2,R.id.r2c2,
								R.id.r2c3,R.id.r2c4,R.id.r2c5,R.id.r2c6,R.id.r3c6,
								R.id.r4c6,R.id.r5c6,R.id.r6c6,R.id.r6c5,R.id.r6c4,
								R.id.r6c3,R.id.r5c3,R.id.r4c3,R.id.r3c3,R.id.r3c4,
								R.id.r3c5,R.id.r4c5,R.id.r5c5,R.id.r5c4,R.id.r4c4
																					};
		m_aiP1GameCells=iP1CellList;
	}

	// populate the resource id for the player2
	void PopulatePlayer2Res()
	{	int []iP2CellList={
								R.id.r1c4,R.id.r1c3,R.id.r1c2,R.id.r1c1,
								R.id.r2c1,R.id.r3c1,R.id.r4c1,R.id.r5c1,R.id.r6c1,
								R.id.r7c1,R.id.r7c2,R.id.r7c3,R.id.r7c4,R.id.r7c5,
								R.id.r7c6,R.id.r7c7,
								R.id.r6c7,R.id.r5c7,R.id.r4c7,R.id.r3c7,R.id.r2c7,
								R.id.r1c7,R.id.r1c6,R.id.r1c5,R.id.r2c6,R.id.r3c6,
								R.id.r4c6,R.id.r5c6,R.id.r6c6,R.id.r6c5,R.id.r6c4,
								R.id.r6c3,R.id.r6c2,R.id.r5c2,R.id.r4c2,R.id.r3c2,
								R.id.r2c2,R.id.r2c3,R.id.r2c4,R.id.r2c5,R.id.r3c5,
								R.id.r4c5,R.id.r5c5,R.id.r5c4,R.id.r5c3,R.id.r4c3,
								R.id.r3c3,R.id.r3c4,R.id.r4c4
					 };
		m_aiP2GameCells=iP2CellList;
	}
	
	void PopulateIdList()
	{	
		// for main game board
		int []aiDiceRes={
							R.drawable.d1,R.drawable.d2,R.drawable.d3,
							R.drawable.d4,R.drawable.d5,R.drawable.d6
						};
		
		// for roll detail
		int []aiDiceOutBoxRes={R.drawable.roll1,R.drawable.roll2,R.drawable.roll3};	
		
		if(PLAY_WITH_7_BY_7==m_byGameType)
		{	PopulatePlayer1Res();
			PopulatePlayer2Res();
			// for both players
			m_iP1Token=R.drawable.player1;
			m_iP2Token=R.drawable.player2;
			m_iBothToken=R.drawable.both;
			
			m_iMaxCellCnt=49;
			m_iMaxCntWithoutOppoKill=23;
			m_iDistToOppoStartPos=12;
			
			((ImageView) findViewById(R.id.player1OutBox)).setImageResource(R.drawable.player1);
			((ImageView) findViewById(R.id.player2OutBox)).setImageResource(R.drawable.player2);
		}
		
		m_sPlayer1Str=PLAYER1_STR;
		if(PLAY_WITH_ANDROID==m_byPlayerType)
		{	m_sPlayer2Str=ANDROID_STR;
		}
		else if(PLAY_WITH_PLAYER2==m_byPlayerType)
		{	m_sPlayer2Str=PLAYER2_STR;
		}	
		
		m_aiDiceRes=aiDiceRes;
		m_aiDiceRollList=aiDiceOutBoxRes;
	}	
	
	void InitPlayer1Para()
	{	m_iP1Pos=HOME_POSITION;
		m_bCanP1GoAhead=false;
	}
	
	void InitPlayer2Para()
	{	m_iP2Pos=HOME_POSITION;
		m_bCanP2GoAhead=false;
	}
	
	void InitPlayerPara()
	{	InitPlayer1Para();
		InitPlayer2Para();
	}
	
	void InitializeLayoutDetails()
	{	
		InitPlayerPara();
		PopulateIdList();
		m_ranNum=new Random();
	}

	/**
	 * Returns a value from 1 to 6, because nextInt(6) yields 0..5. Callers index the dice images
	 * with this value minus one.
	 */
	int ThrowDice()
	{	return((m_ranNum.nextInt(RANDOM_MAX))+1);
	}
	
	void UpdatePlayerPos(int iPlyrNo,int iNewPos)
	{	if(PLAYER_ONE==iPlyrNo)
			m_iP1Pos=iNewPos;
		else
			m_iP2Pos=iNewPos;
	}

	void EndGame()
	{	
		// so that the player can't further click the button
		m_buOperDice.setEnabled(false);
		m_tvInfo.setText("The game is over!!!");

		// set the layout of the end game dialog box
		m_endGameDialog.setContentView(R.layout.endgame);
		TextView tv;

		tv=(TextView)m_endGameDialog.findViewById(R.id.info);
		if(m_iWhoseTurn==PLAYER_ONE)
			tv.setText(m_sPlayer1Str+" won!!!");
		else
			tv.setText(m_sPlayer2Str+" won!!!");

		Button buTmp;
		buTmp=(Button)m_endGameDialog.findViewById(R.id.closeGame);
		buTmp.setOnClickListener(this);
		
		buTmp=(Button)m_endGameDialog.findViewById(R.id.playAgain);
		buTmp.setOnClickListener(this);
		
		// finally show the dialog
		m_endGameDialog.show();
	}

	/**
	 * Checks a path index in the mover's own path, not a view id. A token landing on one of these
	 * cells never kills the opponent.
	 */
	boolean IsCellSafe(int iPosToChk)
	{	if(	(0==iPosToChk)||(6==iPosToChk)||
			(12==iPosToChk)||(18==iPosToChk)||
			(24==iPosToChk)||(28==iPosToChk)||
			(32==iPosToChk)||(36==iPosToChk)||
			(48==iPosToChk)		)
			return(true);
		else
			return(false);		
	}
	
	/**
	 * Called before m_iWhoseTurn is switched, so the text names the player who moves next. Against
	 * Android, the button stays disabled while Android plays.
	 */
	void UpdateButtonStatus()
	{	if(PLAYER_ONE==m_iWhoseTurn)
		{	m_tvInfo.setText("It's "+m_sPlayer2Str+"'s turn");
			if(PLAY_WITH_PLAYER2==m_byPlayerType)
				m_buOperDice.setEnabled(true);
		}
		else
		{	m_buOperDice.setEnabled(true);
			m_tvInfo.setText("It's "+m_sPlayer1Str+"'s turn");
		}		
	}

	void MakeSound(int iSoundType)
	{	if(!m_bIsSoundEnabled)
			return;
		switch(iSoundType)
		{	case SIMPLE_MOVE_SOUND:
				m_playSound.play(m_iSimpleSound, 1, 1, 0, 0, 1);
				break;
			
			case KILL_OPPO_SOUND:
				m_playSound.play(m_iKillOppSound, 1, 1, 0, 0, 1);
				break;
				
			case DICE_ROLL_SOUND:
				m_playSound.play(m_iDiceRollSound, 1, 1, 0, 0, 1);
				break;
				
			default:
				break;
		}
	}

	void UpdatePlayerGoAheadFlag(int iPlyrNo, boolean bIsPlyrCanGoAhead)
	{	if(PLAYER_ONE==iPlyrNo)
			m_bCanP1GoAhead=bIsPlyrCanGoAhead;
		else
			m_bCanP2GoAhead=bIsPlyrCanGoAhead;
	}		
	
	void ActivateGame()
	{	final Runnable r=new Runnable()
		{	public void run()
			{	final boolean bIsPlyr1Turn=(m_iWhoseTurn==PLAYER_ONE);
				int iOldPos,iOppoPos;
				boolean bPlyrCanGoAhead,bOppoCanGoAhead;
				int iPlyrToken,iOppoToken;
				String sPlyrStr;
				int []aiCurGameCells;
				int []aiOppGameCells;
				int iPlyrHomeOutBoxId;
				int iWhoseNextTurn;
				int iOppHomeOutBoxId=0;
				
				try
				{	// refer to proper arrays depending upon whose turn at present
					if(bIsPlyr1Turn)
					{	iOldPos=m_iP1Pos;
						iOppoPos=m_iP2Pos;
						
						bPlyrCanGoAhead=m_bCanP1GoAhead;
						bOppoCanGoAhead=m_bCanP2GoAhead;
						
						iPlyrToken=m_iP1Token;
						iOppoToken=m_iP2Token;
						sPlyrStr=m_sPlayer1Str;
						iPlyrHomeOutBoxId=R.id.player1OutBox;
						
						aiCurGameCells=m_aiP1GameCells;
						aiOppGameCells=m_aiP2GameCells;
						iOppHomeOutBoxId=R.id.player2OutBox;
						iWhoseNextTurn=PLAYER_TWO;
					}
					else
					{	iOldPos=m_iP2Pos;
						iOppoPos=m_iP1Pos;
						
						bPlyrCanGoAhead=m_bCanP2GoAhead;
						bOppoCanGoAhead=m_bCanP1GoAhead;
						
						iPlyrToken=m_iP2Token;
						iOppoToken=m_iP1Token;
						sPlyrStr=m_sPlayer2Str;
						aiCurGameCells=m_aiP2GameCells;
						aiOppGameCells=m_aiP1GameCells;
						iOppHomeOutBoxId=R.id.player1OutBox;
						iWhoseNextTurn=PLAYER_ONE;
						iPlyrHomeOutBoxId=R.id.player2OutBox;
					}
					
					switch(m_iCurState)
					{
						// first state when user click on the button
						case FSM_INIT_STATE:
							m_iDiceVal=ThrowDice();
							m_iDiceRollIdx=0;
							m_iCurState=FSM_DICE_ROLLING_STATE;
							// From home (-1), a roll of 1 gives index 0, the entry cell. This
							// target is fixed for the whole move, and the step loop runs until the
							// position equals it.
							m_iNewPos=m_iDiceVal+iOldPos;

							MakeSound(DICE_ROLL_SOUND);
							// fall thru to start rolling the dice

						// roll the dice image for few iterations
						case FSM_DICE_ROLLING_STATE:

							// check if need to update dice roll image					
							if(m_iDiceRollIdx!=DICE_ROLL_IMAGE_COUNT)
							{	m_imDiceRes.setImageResource(m_aiDiceRollList[m_iDiceRollIdx]);
								m_iDiceRollIdx++;
								// update the state again which is same as current state
								handler.postDelayed(this,ROLL_DICE_TIME_WAIT);
							}
							else
							{	// for last update the dice
								m_imDiceRes.setImageResource(m_aiDiceRes[m_iDiceVal-1]);

								// we need to check if the given player can go ahead at all or not 
								// if he can't go ahead than change the state to update button and other player state
								if(m_iNewPos>=m_iMaxCellCnt)
								{	m_tvInfo.setText("oops! "+sPlyrStr+" can't make a move");
									m_iCurState=FSM_UPDATE_BUTTON_STATE;
									handler.postDelayed(this,UPDATE_BUTTON_TIME_WAIT);
									break;
								}
								
								// this is for checking if both players are in a state where they can't do anything i.e. nobody
								// can make a move
								// in that case, if dice throw value = 1 the player whose turn it is starts again from home
								if((iOldPos>m_iDistToOppoStartPos)&&
									!bPlyrCanGoAhead&&
									(iOppoPos>m_iDistToOppoStartPos)&&
									!bOppoCanGoAhead&&
									(1==m_iDiceVal)			)
								{	m_iCurState=FSM_RESTART_THE_GAME;
									handler.postDelayed(this,UPDATE_BUTTON_TIME_WAIT);
									break;
								}
								
								// for checking whether given player is entering in to the game or not
								if(HOME_POSITION==iOldPos)
								{	if(1!=m_iDiceVal)
									{	m_tvInfo.setText(sPlyrStr+" can't enter in to the game");
										m_iCurState=FSM_UPDATE_BUTTON_STATE;
										handler.postDelayed(this,1500);
										break;
									}
									else
									{	// so that when game log displays game can select the proper string
										m_tvInfo.setText(sPlyrStr+" entered in to the game");
										m_iCurState=FSM_MOVE_OUT_OF_HOME_STATE;
									}
								}
								else
								{	m_iCurState=FSM_SIMPLE_MOVE_STATE;
								}
								handler.postDelayed(this,SIMPLE_MOVE_TIME_WAIT);
							}
							break;

						// for the initial state to execute
						case FSM_MOVE_OUT_OF_HOME_STATE:
							// clear the home box and put the token on the entry cell
							((ImageView) findViewById(iPlyrHomeOutBoxId)).setImageResource(0);
							ImageView ivEntry;

							ivEntry=(ImageView) findViewById(aiCurGameCells[m_iNewPos]);
							MakeSound(SIMPLE_MOVE_SOUND);
							// The opponent is compared only when on the board. HOME_POSITION would
							// be a negative index.
							if((iOppoPos>=0)&&(aiCurGameCells[m_iNewPos]==aiOppGameCells[iOppoPos]))
								ivEntry.setImageResource(m_iBothToken);
							else
								ivEntry.setImageResource(iPlyrToken);

							UpdatePlayerPos(m_iWhoseTurn,m_iNewPos);
							m_iCurState=FSM_ONCE_MORE_TURN_STATE;
							handler.postDelayed(this,ONCE_MORE_TURN_TIME_WAIT);
							break;
						
						// normal simple move state
						case FSM_SIMPLE_MOVE_STATE:
							// a player who can't go ahead may not move past the outer cells
							if((m_iNewPos>m_iMaxCntWithoutOppoKill)&&!bPlyrCanGoAhead)
							{	m_tvInfo.setText(sPlyrStr+" can't go beyond the last cell");
								m_iCurState=FSM_UPDATE_BUTTON_STATE;
								handler.postDelayed(this,UPDATE_BUTTON_TIME_WAIT);
								break;
							}
// first set current block to old token value
							ImageView ivTmp;

						    // iOldPos is the current cell and iOldPos+1 the next. Only one cell is
						    // moved per callback.
						    ivTmp=(ImageView) findViewById(aiCurGameCells[iOldPos]);
							// get the next position that is given position
						    ImageView ivNext;
						    
						    ivNext=(ImageView) findViewById(aiCurGameCells[iOldPos+1]);
							MakeSound(SIMPLE_MOVE_SOUND);
// set the current position where the player was earlier to 0 or opponent token
							if((iOppoPos>=0)&&(aiCurGameCells[iOldPos]==aiOppGameCells[iOppoPos]))
								ivTmp.setImageResource(iOppoToken);
							else
								ivTmp.setImageResource(0);

// now set the new position to player token or both token							
							if((iOppoPos>=0)&&(aiCurGameCells[iOldPos+1]==aiOppGameCells[iOppoPos]))
								ivNext.setImageResource(m_iBothToken);
							else
								ivNext.setImageResource(iPlyrToken);
							
							// update player new position
							UpdatePlayerPos(m_iWhoseTurn,iOldPos+1);

							// check if the given player has reached the last position on the board
							if(m_iMaxCellCnt-1==iOldPos+1)
							{	m_iCurState=FSM_GAME_OVER_STATE;
								handler.postDelayed(this,GAME_OVER_TIME_WAIT);
								break;
							}
							
// if completed the full set than check for whether there is any opp kill state to get execute or not
							else if(iOldPos+1== m_iNewPos)
							{	
// check if the given cell is safe or not otherwise if opponents token is there than force a change of state.
// if the cell is not safe kill the opponent							
								if(	(iOppoPos>=0)&&
									(aiCurGameCells[iOldPos+1]==aiOppGameCells[iOppoPos])&&
									!IsCellSafe(iOldPos+1)							)
								{	m_iCurState=FSM_KILL_OPPO_STATE;
									handler.postDelayed(this,SIMPLE_MOVE_TIME_WAIT);
									break;
								}
								else if	(	((iOldPos+1)>m_iMaxCntWithoutOppoKill)&&
												!bOppoCanGoAhead				)
									{	m_iCurState=FSM_GAME_OVER_STATE;
										
									}
								else		// nothing happening
								{	m_iCurState=FSM_ONCE_MORE_TURN_STATE;
								}
								// now wait or else introduce a time delay
								handler.postDelayed(this,GAME_OVER_TIME_WAIT);
								break;
							}
							else
							{	// now wait or else introduce a time delay
								handler.postDelayed(this,SIMPLE_MOVE_TIME_WAIT);
							}
							break;

						case FSM_GAME_OVER_STATE:
							EndGame();
							m_iCurState=FSM_INVALID_STATE;
							break;

						// depending upon conditions if the given player is suppose to take another turn
						case FSM_ONCE_MORE_TURN_STATE:
							// A repeat turn comes after a kill, a 1 or a 6. For a human, the
							// button is re-enabled and the machine waits for a click. For Android,
							// it reposts itself.
							if(		m_bOnceAgain||
									(1==m_iDiceVal)||
									(6==m_iDiceVal)		)
							{	m_tvInfo.setText("It's again "+sPlyrStr+"'s turn");
								m_iCurState=FSM_INIT_STATE;
								// for player whose turn now it is
								if(PLAYER_ONE==m_iWhoseTurn)
									m_buOperDice.setEnabled(true);
								// if the other player is android call back with sometime gap
								else if(PLAYER_TWO==m_iWhoseTurn)
								{	if(PLAY_WITH_ANDROID==m_byPlayerType)
										handler.postDelayed(this,ONCE_MORE_TURN_TIME_WAIT);
									else if(PLAY_WITH_PLAYER2==m_byPlayerType)
										m_buOperDice.setEnabled(true);
								}

								// The flag is cleared so that a kill grants only one extra turn.
								m_bOnceAgain=false;
								break;
							}
							else
							{	// change the state to update button
								// Falls through on purpose, so the turn passes straight away.
								m_iCurState=FSM_UPDATE_BUTTON_STATE;
								// fall thru only and execute next state
							}
							
						// change the state of opposite player
						case FSM_UPDATE_BUTTON_STATE:
							UpdateButtonStatus();
							// iWhoseNextTurn was fixed at the start of this run, so the switch
							// flips exactly once. Only Android's turn reposts; a human turn waits
							// for onClick.
							m_iWhoseTurn=iWhoseNextTurn;
							m_iCurState=FSM_INIT_STATE;
							if(		(PLAYER_TWO==m_iWhoseTurn)&&
									(PLAY_WITH_ANDROID==m_byPlayerType)		)
							{	// wait for some time and then also call back recursively
								handler.postDelayed(this,UPDATE_BUTTON_TIME_WAIT);
							}
							break;

						// send the opponent back home
						case FSM_KILL_OPPO_STATE:
							// set the current position to player token
							//	update the game log with kill info
							// iOldPos was reloaded from the field after the last step, so here it
							// is the landing cell, not the cell before it.
							ImageView ivNewPos;

						    ivNewPos=(ImageView) findViewById(aiCurGameCells[iOldPos]);
						    m_tvInfo.setText(sPlyrStr+" killed opponent");
							MakeSound(KILL_OPPO_SOUND);
						    ivNewPos.setImageResource(iPlyrToken);
		
// now we need to update the opponent with proper blocks and also change his position to start position for him
							ImageView ivOpp;
							ivOpp=(ImageView)findViewById(iOppHomeOutBoxId);
							ivOpp.setImageResource(iOppoToken);
							// The opponent returns home. The killer's go-ahead flag is set true,
							// which lets them pass index 23.
							UpdatePlayerPos(iWhoseNextTurn,HOME_POSITION);
							UpdatePlayerGoAheadFlag(m_iWhoseTurn,true);

							// since in opponent kill activity the player should get one extra time to make a move
							m_iCurState=FSM_ONCE_MORE_TURN_STATE;
							// Grants the extra turn that FSM_ONCE_MORE_TURN_STATE checks.
							m_bOnceAgain=true;
							handler.postDelayed(this,RESTART_TIME_WAIT);
							break;

						case FSM_RESTART_THE_GAME:
							ivTmp=(ImageView) findViewById(aiCurGameCells[iOldPos]);
							ivTmp.setImageResource(0);

							ivOpp=(ImageView)findViewById(iPlyrHomeOutBoxId);
							ivOpp.setImageResource(iPlyrToken);

							UpdatePlayerPos(m_iWhoseTurn,HOME_POSITION);
							// Index 0 is the entry cell that FSM_MOVE_OUT_OF_HOME_STATE will use
							// as the target.
							m_iNewPos=0;
							m_tvInfo.setText(sPlyrStr+" is about to make a fresh entry");
							
							m_iCurState=FSM_MOVE_OUT_OF_HOME_STATE;
							handler.postDelayed(this,SIMPLE_MOVE_TIME_WAIT);
							break;

						// final state and return back
						case FSM_INVALID_STATE:
							// do nothing and exit the block
							break;

						// do nothing for this black
						case FSM_OTHER_PLAYER_STATE:
							break;
					}
				}
				catch(Exception e)
				{
				}
			}
		};
// initially we need some time of break .hence call back function with some time gap
		handler.postDelayed(r,100);
	}

	void InitializeGame()
	{	// get the gametype and sound status from the extra sent to this activity
		Intent intent;
		intent=getIntent();
		// These extras come from the launching screen. Defaults are 7x7, Android as opponent and
		// sound off.
		m_byGameType=intent.getByteExtra("visu.suni.ashtachamma.gameType",PLAY_WITH_7_BY_7);
		m_bIsSoundEnabled=intent.getBooleanExtra("visu.suni.ashtachamma.soundState", false);
		
		m_byPlayerType=intent.getByteExtra("visu.suni.ashtachamma.playerType", PLAY_WITH_ANDROID);
		// setContentView must run before any findViewById below, since those views come from this
		// layout.
		if(PLAY_WITH_7_BY_7==m_byGameType)
			setContentView(R.layout.main_7by7);
		
		m_buOperDice=(Button)findViewById(R.id.player1Dice);
		m_buOperDice.setOnClickListener(this);
		
		m_tvInfo=(TextView)findViewById(R.id.infoBox);
		
		TextView tvExit;
		tvExit=(TextView)findViewById(R.id.exitGame);
		tvExit.setOnClickListener(this);
	
		m_imDiceRes=(ImageView)findViewById(R.id.diceRes);
// sound related init		
		m_playSound=new SoundPool(7,AudioManager.STREAM_MUSIC,0);
		m_iSimpleSound=m_playSound.load(this, R.raw.simple, 1);
		m_iKillOppSound=m_playSound.load(this, R.raw.killoppo, 1);
		m_iDiceRollSound=m_playSound.load(this, R.raw.diceroll, 1);
		
// now create a dialog box confirmation box object 
		m_endGameDialog=new Dialog(this);
		m_endGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		InitializeLayoutDetails();
	}
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		InitializeGame();
		
		m_adView=(AdView)findViewById(R.id.adPlayMenu);
		AdRequest adRequest = new AdRequest.Builder().build();
		m_adView.loadAd(adRequest);
	}
    
    @Override
	public void onClick(View v) 
	{	switch(v.getId())
		{	case R.id.player1Dice:
				if(m_iWhoseTurn==PLAYER_ONE)
				{	m_buOperDice.setEnabled(false);
					ActivateGame();
				}
				else if(		(m_iWhoseTurn==PLAYER_TWO)&&
								(m_byPlayerType==PLAY_WITH_PLAYER2)		)
				{	m_buOperDice.setEnabled(false);
					ActivateGame();
				}
				break;
				
			case R.id.playAgain:
				// Restarts this activity with the same settings passed on as extras.
				Intent gamePlayIntent=new Intent("visu.suni.ashtachamma.AshtaChammaActivity");
				
				// put the extra for gametype
				gamePlayIntent.putExtra("visu.suni.ashtachamma.gameType",m_byGameType);
				gamePlayIntent.putExtra("visu.suni.ashtachamma.soundState",m_bIsSoundEnabled);
				gamePlayIntent.putExtra("visu.suni.ashtachamma.playerType", m_byPlayerType);
				startActivity(gamePlayIntent);
				
				// as we come out of the game play we also have to close the appropriate dialog
				// else we get the dialog leak exception
				m_endGameDialog.dismiss();
				finish();
				break;	
			case R.id.exitGame:
				finish();
				break;
			
			// closing the non game activities
			case R.id.closeGame:
				m_endGameDialog.dismiss();
				finish();
				break;
		}
	}
   
	@Override
	protected void onPause() 
	{	super.onPause();
		
		// release all the sound resource
		m_playSound.unload(m_iSimpleSound);
		m_playSound.unload(m_iKillOppSound);
		m_playSound.unload(m_iDiceRollSound);
		m_playSound.release();
		
		m_adView.pause();
	}
	
	@Override
	protected void onResume() 
	{	super.onResume();
		
		// release the pool built in onCreate (after onPause it is already released), then
		// reload the sounds
		m_playSound.release();
		m_playSound=new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		m_iSimpleSound=m_playSound.load(this, R.raw.simple, 1);
		m_iKillOppSound=m_playSound.load(this, R.raw.killoppo, 1);
		m_iDiceRollSound=m_playSound.load(this, R.raw.diceroll, 1);
	
		m_adView.resume();
	}
	
	@Override
	protected void onDestroy() 
	{	m_adView.destroy();
		super.onDestroy();
	}
}
