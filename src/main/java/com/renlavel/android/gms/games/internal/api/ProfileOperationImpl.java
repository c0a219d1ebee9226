/*
 * Sends player-profile requests (login, create, update, forgot password, and loading players by
 * id) to a server and reports the results. Each request is a LoadImpl. Its constructor builds the
 * JSON parameters and passes itself at once to VGameUtils.getinstance().doProcess. The outcome
 * comes back through setStatus, which parses the response, records a Status plus a player or
 * player buffer, wakes threads blocked in waitForStatus, and posts the registered callback to the
 * client's looper. Each public request method wraps its LoadImpl in a PendingResult that blocks in
 * await or stores a callback, so a callback set before or after setStatus still runs. Separate
 * helpers build a share intent and a profile-view intent.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;
import android.os.Handler;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.Status;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.Players;
import com.renlavel.android.gms.games.ProfileOperations;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All the profile related rest api integration 
 */
public class ProfileOperationImpl implements ProfileOperations {

	/**
	 * getProfileViewIntent picks between these two actions, depending on whether the requested id
	 * belongs to the current player.
	 */
	private String PROFILE_INTENT_ACTION_VIEW_PROFILE = "com.welritro.android.games.VIEW_MY_PROFILE";
	private String PROFILE_INTENT_ACTION_VIEW_PROFILE_OTHERS = "com.welritro.android.games.VIEW_PROFILE_OTHRES";
	boolean langchange = false;

	/**
	 * These request types go out as the "action" value, and setStatus compares against them to
	 * decide how to read a successful response.
	 */
	private static final String FORGOT_PASSWORD = "forgotpassword";
	private static final String LOAD_FRIENDS = "loadplayer";
	private static final String PROFILE_OP_CREATE = "create";
	private static final String PROFILE_OP_LOGIN = "login";
	private static final String PROFILE_OP_UPDATE = "update";
	
    /**
     * Holds a single request from start to finish: its parameters, its outcome and its pending
     * callbacks. The same object is returned by await and passed to the callbacks as the result.
     */
    private static class LoadImpl extends Games.BaseGamesApiMethodImpl<Object> {

        /**
         * Stays null until setStatus runs; waitForStatus and sendCallback treat null as "no answer
         * yet".
         */
        private Status currentstatus;
        /**
         * Filled only by a successful loadplayer response.
         */
        PlayerBuffer friendsList = null;
        String username;

        //profile params
        String sgfcmid;
        String userEmailid;
        String phoneNumber; 
        String password;
        String imagedData;
        String name;
        String accessToken;
        /**
         * Sent as the string "true" or "false" under "isguest".
         */
        boolean isautocreate = false;
        String sPlayerId;
        
        /**
         * Set to the last player in the parsed buffer on a successful login, create or update, and
         * reset to null on most failures.
         */
        Player loginPlayer;
        
        /**
         * Always equals this; the posted Runnable uses it to hand this object to the callbacks.
         */
        LoadImpl mInstance;
    
		/**
		 * Only one of these two fields is set, depending on which PendingResult type wraps this
		 * request. Each is set to null after it runs, so a callback runs at most once.
		 */
		private ResultCallback<ProfileRequestResult> profileResult;
		private ResultCallback<LoadFriendsResult> loadFriendsResult;

        /**
         * The request is sent before the constructor returns, so a caller can attach a callback
         * only after dispatch. playersIds is read only for loadplayer, and it must be JSON array
         * text.
         */
        public LoadImpl(String requestType, RenlavelClient client,String emailid,String phoneno,String password,String profileDataimage,
        		String name,String acctok,String playersIds,String sPlayerId,String sgfcmid,boolean isautocreate ) {
            this.renlavelClient = client;
            this.requestType = requestType;
            this.sgfcmid = sgfcmid;
            this.userEmailid = emailid;
            this.phoneNumber = phoneno;
            this.password = password;
            this.imagedData = profileDataimage;
            this.name = name;
            this.isautocreate = isautocreate;
            this.accessToken = acctok;
            this.mInstance = this;
            this.sPlayerId = sPlayerId;

            // A current game must exist, because getApplicationId is called on it directly. The id
            // is kept for parsing the response later.
            currentGameId = Games.GamesMetadata.getCurrentGame(renlavelClient).getApplicationId();
            serverParams = new HashMap<String, Object>();
            // For loadplayer the payload is {"action":"loadplayer","playerid":[...]} under
            // "players". Every other type puts its fields under "profaction".
            if(requestType.equalsIgnoreCase(LOAD_FRIENDS)){
            	JSONObject action=null;
            	try {
					action = new JSONObject();
					action.put("action", this.requestType);
					// Example: playersIds "[\"a\",\"b\"]" becomes a two-element array. If
					// playersIds is null or empty, "playerid" is left out. If parsing throws, only
					// "action" remains, because it was put first.
					if(playersIds!=null && !playersIds.equalsIgnoreCase("")){
						JSONArray ids = new JSONArray(playersIds);
						action.put("playerid",ids);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	serverParams.put("players", action);
            }else{
            	try {
					JSONObject action = new JSONObject();
					action.put("action", this.requestType);
					action.put("emailid", this.userEmailid);
					// If URL-encoding throws, imageData stays empty and "profilehiresimg" is left
					// out.
					String imageData = "";
					try {
						imageData = URLEncoder.encode(this.imagedData, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					action.put("isguest", this.isautocreate+"");
					action.put("gfcmid", this.sgfcmid);
					if(imageData!=null && !imageData.equals("")){
						action.put("profilehiresimg", imageData);
					}
					action.put("name", this.name);
					// The password is left out when it is null or empty, as with forgotPassword,
					// which passes "".
					if(this.password!=null && !this.password.equals("")){
						action.put("pwd", this.password);
					}
					// org.json's put with a null value removes the key, so a null access token or
					// phone number is simply left out.
					action.put("acctok", this.accessToken);
					action.put("phno", this.phoneNumber);
					
					serverParams.put("profaction", action);
					// A top-level "playerid" goes out only when sPlayerId is non-empty; only
					// updateProfile passes one.
					if(!this.sPlayerId.equals("")){
						serverParams.put("playerid", this.sPlayerId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
           
            VGameUtils.getinstance().doProcess(renlavelClient,this);
        }

        @Override
        public HashMap<String, Object> getServerparams() {
            return serverParams;
        }

        @Override
        public Status getStatus() {
            return currentstatus;
        }
        
		@Override
		public PlayerBuffer getFriends() {
			return friendsList;
		}

        /**
         * Status code 0 with a non-empty body is parsed as a server reply. Code 6 is treated as no
         * network. Any other code gives an internal error.
         */
        @Override
        public void setStatus(Status status, String result) {
            // requestType is cleared at the end of this method. A repeat call therefore leaves the
            // first status in place and only retries callback delivery.
            if (status != null && !requestType.equals("")) {
                int statusCode = status.getStatusCode();
                // The result stays an internal error unless a success branch below replaces it.
                int finalresult = GamesStatusCodes.STATUS_INTERNAL_ERROR;
                String errorMessage = "";
                if (statusCode == 0 && result != null && !result.equals("")) {
                    try {
                        // Expects {"reqQuery":{"status":...,"msg":...,"statuscode":...}}. A
                        // missing "status" or "msg" throws and falls into the catch below. A
                        // missing "statuscode" counts as 0.
                        JSONObject reqQuery = new JSONObject(result).getJSONObject("reqQuery");
                        String serverStatus = reqQuery.getString("status").trim();
                        errorMessage = reqQuery.getString("msg").trim();
                        int statusCodeServer = reqQuery.optInt("statuscode",0);
                        // Example: status "Success" with no statuscode counts as success. Status
                        // "success" with statuscode 3 keeps the internal-error code, carries the
                        // server's msg, and clears loginPlayer.
                        if (serverStatus.equalsIgnoreCase("success") && statusCodeServer== 0) {
                            if (requestType.equals(PROFILE_OP_LOGIN) || requestType.equals(PROFILE_OP_UPDATE) 
                                    || requestType.equals(PROFILE_OP_CREATE)) {
                            	

                                // Reloads the connected player with the force flag set. The
                                // callback does nothing with the result, and any exception here is
                                // printed without changing finalresult.
                                Game currentGame = Games.GamesMetadata.getCurrentGame(renlavelClient);
                                if(currentGame != null){
                                	try{
	                        			if (currentGame.getConnectedPlayer()!=null && !currentGame.getConnectedPlayer().equalsIgnoreCase("")) {
	        								Games.Players.loadPlayer(renlavelClient, currentGame.getConnectedPlayer(), true).setResultCallback(new ResultCallback<Players.LoadPlayersResult>(){
	
	        									@Override
	        									public void onResult(Players.LoadPlayersResult playersResult) {
	        									}
	        									
	        								});
	                                	}
                                	}catch(Exception e){
                            			e.printStackTrace();
                            		}
                            	}

                                // The loop keeps only the last player. Example: a buffer of two
                                // players leaves loginPlayer as the second one.
                                PlayerBuffer buffer = VPraserUtils.getcurrentPlayerfromjson(result, currentGameId);
                                if (buffer != null && buffer.getCount() > 0) {
                                    Iterator<Player> itr = buffer.iterator();
                                    while (itr.hasNext()) {
                                        loginPlayer = itr.next();
                                    }
                                    if (currentGame != null) {
                                    	try{
                                    	VPraserUtils.updateGameData(currentGame.getApplicationId(), result);
                                    	}catch (Exception e) {
                                    		e.printStackTrace();
										}
                                    }
                                } else {
                                    loginPlayer = null;
                                }
                                // The request counts as OK even when the buffer was empty and
                                // loginPlayer is null.
                                finalresult = GamesStatusCodes.STATUS_OK;
                            } else if(requestType.equals(FORGOT_PASSWORD)){
                                finalresult = GamesStatusCodes.STATUS_OK;
                            } else if(requestType.equals(LOAD_FRIENDS)){
                            	friendsList = VPraserUtils.getPlayerbufferfromjson(result);
                                finalresult = GamesStatusCodes.STATUS_OK;
                            } else {
                                // A success reply for an unknown request type still reports an
                                // internal error.
                                errorMessage = "Something wrong,Please try again!";
                                loginPlayer = null;
                                friendsList = null;
                            }
                        } else {
                            loginPlayer = null;
                        }

                    } catch (Exception e) {
                        finalresult = GamesStatusCodes.STATUS_INTERNAL_ERROR;
                        errorMessage = "Something wrong,Please try again!";
                        loginPlayer = null;
                        friendsList = null;
                        e.printStackTrace();
                    }
                } else if (statusCode == 6) {//networkerror
                    errorMessage = "No network available,Please try again!";
                    finalresult = GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA;
                    loginPlayer = null;
                } else {
                    errorMessage = "Something wrong,Please try again!";
                    loginPlayer = null;
                }
                // notifyAll holds the lock on this, the same lock waitForStatus waits on, so
                // blocked awaits wake as soon as the status exists.
                currentstatus = GamesStatusCodes.createStatusInstance(finalresult, errorMessage);
                synchronized (this) {
                    notifyAll();
                }
            }
            // Runs even when the guard above fails, so a later call can still deliver a callback
            // registered after the first one.
            sendCallback();
            requestType = "";


        }
        
        /**
         * Waits on the calling thread until the status is set or the time is up.
         */
        synchronized LoadImpl waitForStatus(long millis) {
            // The deadline loop resumes waiting after early wakeups. Math.max(1, ...) keeps the
            // argument above 0, since wait(0) would block with no limit. On timeout this object is
            // still returned, and getStatus() is null.
            long end = System.currentTimeMillis() + millis;
            try {
                while (currentstatus == null && System.currentTimeMillis() < end) {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return this;
        }

        @Override
        public Player getLoginPlayer() {
        	return loginPlayer;
        }
        
        /**
         * Delivers nothing until both a looper and a status exist. When they do, the callbacks run
         * on the looper's thread through a posted Runnable.
         */
        private void sendCallback() {
			
			if(renlavelClient.getLooper() != null && getStatus() != null){
				Runnable mNotifyRunnable = new Runnable() {
		        	
		        	@Override
		        	public void run() {
		        		
        				if (loadFriendsResult != null && mInstance != null) {
        					loadFriendsResult.onResult(mInstance);
	        					
    						loadFriendsResult = null;
        				} 
        				
        				if (profileResult != null && mInstance != null) {
	    					profileResult.onResult(mInstance);
        					
	    					profileResult = null;
    					}
		        	}
		        	
		        };
				
		        Handler handler = new Handler(renlavelClient.getLooper());
		        handler.post(mNotifyRunnable);
			} 
		}
    }

    /**
     * Login user with phone and password. 
     */
    @Override
    public PendingResult<ProfileRequestResult> loginUser(RenlavelClient client,String phoneno,String emailid,String password) {
        // A null client yields a null PendingResult.
        if (client != null) {
            final LoadImpl loadInstance = new LoadImpl(PROFILE_OP_LOGIN,client,emailid,phoneno,password,"","","",null,"","",false);
            return new PendingResult<ProfileRequestResult>() {

                @Override
                public ProfileRequestResult await() {
                    // The default wait is 30000 ms.
                    return loadInstance.waitForStatus(30000);
                }

                @Override
                public ProfileRequestResult await(long time, TimeUnit units) {
                    return loadInstance.waitForStatus(units.toMillis(time));
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void cancel() {

                }

                @Override
                public void setResultCallback(ResultCallback<ProfileRequestResult> rs) {
                	// Stores the callback and then tries delivery. If the status already exists,
                	// the callback is posted now; otherwise setStatus posts it later.
                	loadInstance.profileResult = rs;
	    			loadInstance.sendCallback();
                }

                @Override
                public void setResultCallback(ResultCallback<ProfileRequestResult> rs, long time, TimeUnit units) {
                	loadInstance.profileResult = rs;
	    			loadInstance.sendCallback();
                }

                @Override
                public void addBatchCallback(BatchCallback bc) {

                }
            };
        }
        return null;
    }
    
    /**
     * Shares the current game's URL through a send intent.
     */
	@Override
	public void shareGame(RenlavelClient client) {
		// A share is sent only for a non-null client, a current game and a non-empty game URL. Any
		// exception, such as no activity handling ACTION_SEND, is printed.
		if(client!=null) {
			try {
				Game game = Games.GamesMetadata.getCurrentGame(client);
				if (game!=null) {
					if (game.getGameUrl() != null && !game.getGameUrl().equalsIgnoreCase("")) {
						Intent shareintent = new Intent();
						shareintent.setAction(android.content.Intent.ACTION_SEND);
						shareintent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey check out new Game : "+game.getGameUrl());
						shareintent.setType("text/plain");
						client.getContext().startActivity(shareintent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Profile UI 
	 */
	@Override
	public Intent getProfileViewIntent(RenlavelClient client, String playerId) {
		// Returns null if anything throws, for example when client is null. The id comparison
		// ignores case, and a null playerId picks the "others" action.
		Intent intent = null;
		try {
			Player player = Games.Players.getCurrentPlayer(client);
			if(player!=null && player.getPlayerId()!=null && 
					player.getPlayerId().equalsIgnoreCase(playerId)){
				intent = new Intent(PROFILE_INTENT_ACTION_VIEW_PROFILE);
			}else{
				intent = new Intent(PROFILE_INTENT_ACTION_VIEW_PROFILE_OTHERS);
			}
			// setPackage limits the intent to this app's own package. NEW_TASK allows starting it
			// from a context that is not an activity.
			intent.setPackage(client.getContext().getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("playerid", playerId);
		} catch (Exception e) {
		}
		return intent;
	}

	/**
	 * Register users with all the mandatory details which will be shown in profile page. 
	 */
	@Override
	public PendingResult<ProfileRequestResult> registerUser(RenlavelClient client, final String emailId,final String phoneNo,
			final String profileData, final String password, final String userName, final String accessToken, final boolean isautocreate) {
    	
		if (client != null) {
            // Creates the account with the given guest flag. No top-level player id or gfcmid is
            // sent.
            final LoadImpl loadInstance = new LoadImpl(PROFILE_OP_CREATE,client,emailId,phoneNo,password,profileData,userName,accessToken,null,"","",isautocreate);
            return new PendingResult<ProfileRequestResult>() {

                @Override
                public ProfileRequestResult await() {
                    return loadInstance.waitForStatus(30000);
                }

                @Override
                public ProfileRequestResult await(long time, TimeUnit units) {
                    return loadInstance.waitForStatus(units.toMillis(time));
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void cancel() {

                }

                @Override
                public void setResultCallback(ResultCallback<ProfileRequestResult> rs) {
                	loadInstance.profileResult = rs;
	    			loadInstance.sendCallback();
                }

                @Override
                public void setResultCallback(ResultCallback<ProfileRequestResult> rs, long time, TimeUnit units) {
                	loadInstance.profileResult = rs;
	    			loadInstance.sendCallback();
                }

                @Override
                public void addBatchCallback(BatchCallback bc) {

                }
            };
        }
        return null;
	}

	@Override
	public PendingResult<Result> changeLanguage(RenlavelClient client) {
		return null;
	}
    
    /**
     * Loading user profile info by using playerId
     */
    @Override
    public PendingResult<LoadFriendsResult> loadFriends(RenlavelClient client, final String playerId) {
    	
		// playerId is passed as the playersIds JSON array text, not as sPlayerId.
		final LoadImpl loadInstance = new LoadImpl(LOAD_FRIENDS,client,"","","","","","",playerId,"","",false);
		return new PendingResult<LoadFriendsResult>() {

			@Override
			public LoadFriendsResult await() {
				return loadInstance.waitForStatus(30000);
			}

			@Override
			public LoadFriendsResult await(long time, TimeUnit units) {
				return loadInstance.waitForStatus(units.toMillis(time));
			}

			@Override
			public boolean isCanceled() {
				return false;
			}

			@Override
			public void cancel() {
				
			}

			@Override
			public void setResultCallback(
					ResultCallback<LoadFriendsResult> rs) {
				loadInstance.loadFriendsResult = rs;
				loadInstance.sendCallback();
				
			}

			@Override
			public void setResultCallback(ResultCallback<LoadFriendsResult> rs,
					long time, TimeUnit units) {
				loadInstance.loadFriendsResult = rs;
				loadInstance.sendCallback();
				
			}
			@Override
			public void addBatchCallback(BatchCallback bc) {

			}
		};
	}

	/**
	 * Update Profile image ,password,phone ,additional parameters
	 */
	@Override
	public PendingResult<ProfileRequestResult> updateProfile(RenlavelClient client, String emailId, String phoneNo,
			String password, String profileData, String userName, String playerId, String accessToken, String gfcmId) {
		
		// playerId becomes the top-level "playerid", and gfcmId is sent as "gfcmid" inside
		// "profaction".
		final LoadImpl loadInstance = new LoadImpl(PROFILE_OP_UPDATE,client,emailId,phoneNo,password,profileData,userName,accessToken,null,playerId,gfcmId,false);
		return new PendingResult<ProfileRequestResult>() {

			@Override
			public ProfileRequestResult await() {
				return loadInstance.waitForStatus(30000);
			}

			@Override
			public ProfileRequestResult await(long time, TimeUnit units) {
				return loadInstance.waitForStatus(units.toMillis(time));
			}

			@Override
			public boolean isCanceled() {
				return false;
			}

			@Override
			public void cancel() {
				
			}

			@Override
			public void setResultCallback(
					ResultCallback<ProfileRequestResult> rs) {
				loadInstance.profileResult = rs;
				loadInstance.sendCallback();
				
			}

			@Override
			public void setResultCallback(
					ResultCallback<ProfileRequestResult> rs, long time,
					TimeUnit units) {
				loadInstance.profileResult = rs;
				loadInstance.sendCallback();
				
			}

			@Override
			public void addBatchCallback(BatchCallback bc) {

			}
		};
	}

	/**
	 * Sends a forgot-password request for the given phone or email 
	 */
	@Override
	public PendingResult<ProfileRequestResult> forgotPassword(
			RenlavelClient client, String phone, String email) {
		
		// Only the email and phone number matter here. On success setStatus returns STATUS_OK and
		// leaves loginPlayer untouched.
		final LoadImpl loadInstance = new LoadImpl(FORGOT_PASSWORD,client,email,phone,"","","","",null,"","",false);
		return new PendingResult<ProfileRequestResult>() {

			@Override
			public ProfileRequestResult await() {
				return loadInstance.waitForStatus(30000);
			}

			@Override
			public ProfileRequestResult await(long time, TimeUnit units) {
				return loadInstance.waitForStatus(units.toMillis(time));
			}

			@Override
			public boolean isCanceled() {
				return false;
			}

			@Override
			public void cancel() {
				
			}

			@Override
			public void setResultCallback(
					ResultCallback<ProfileRequestResult> rs) {
				loadInstance.profileResult = rs;
				loadInstance.sendCallback();
				
			}

			@Override
			public void setResultCallback(
					ResultCallback<ProfileRequestResult> rs, long time,
					TimeUnit units) {
				loadInstance.profileResult = rs;
				loadInstance.sendCallback();
				
			}

			@Override
			public void addBatchCallback(BatchCallback bc) {

			}
		};
	}
	
}
