/*
 * Connects the native game, through FTTJNI, to Google Play Games sign-in, achievements and cloud
 * saved games. Save data moves through three local files: an opened snapshot is written to the
 * download file, the two sides of a conflict go to the download and conflict files, and the upload
 * file is read into the open snapshot when saving. Network work runs in AsyncTask subclasses that
 * hold the manager through a WeakReference and fire off asynchronous client calls without waiting
 * for them. Pending fields record requests made before sign-in or before a snapshot is open.
 * snapshotName must be set to a non-null value before loadGame runs, because loadGame calls
 * length() on it.
 */
package com.lannotro.ftt;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.ads.EmptySnapshotListener;
import app.ads.SnapshotConflictResolver;
import app.ads.SnapshotFailureListener;
import app.ads.SnapshotLoadContinuation;
import app.ads.SnapshotSaveListener;

import c.d.b.c.c.b.i.h;
import c.d.b.c.j.j.k;
import c.d.b.c.q.d0;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.google.android.gms.internal.games.zzf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public class FTTGooglePlusManager
{

	/**
	 * Save and server delete both need this set; when it is null, SaveGame and DeleteGame start a
	 * load first.
	 */
	public Snapshot openSnapshot;
	/**
	 * ResolveConflict treats this as having nothing to resolve when it is null or its b is null,
	 * and clears it in that case.
	 */
	public SnapshotsClient.b_2 conflict;
	public Player player;
	/**
	 * Set by DeleteGame when no snapshot is open; LoadTask.onPostExecute then calls DeleteGame
	 * again and clears the flag.
	 */
	public boolean pendingDelete;
	public String snapshotName;
	/**
	 * The three filenames are set together by setProfileFilename and are read by the save, load,
	 * conflict and delete paths.
	 */
	public String uploadFilename;
	public String downloadFilename;
	public String conflictFilename;
	/**
	 * Counts resolve rounds in resolveSnapshotConflict, and that chain fails once the count
	 * reaches 10. It starts again from 0 when a chain ends, resolved or failed.
	 */
	public int conflictAttempts;
	/**
	 * Set by ShowAchievements when it has to start sign-in first.
	 */
	public boolean pendingAchievements;
	/**
	 * Starts at -1; ShowLeaderboards stores the requested leaderboard id here when it has to start
	 * sign-in first.
	 */
	public int pendingLeaderboard;
	public boolean pendingLoad;
	/**
	 * Set by setProfileFilename when the load cannot run yet because nobody is signed in.
	 */
	public boolean pendingProfileLoad;

	/**
	 * Once this is true, startSignIn returns at once, so repeated Login calls start only one
	 * sign-in.
	 */
	public boolean loggingIn;

	public FTTGooglePlusManager()
	{
		conflictAttempts = 0;
		loggingIn = false;
		pendingLoad = false;
		pendingDelete = false;
		pendingAchievements = false;
		pendingLeaderboard = -1;
		conflict = null;
		openSnapshot = null;
		player = null;
		pendingProfileLoad = false;
	}

	/**
	 * When signed in, the load runs at once with no resolve message and no save afterwards;
	 * otherwise pendingProfileLoad records the request.
	 */
	public void setProfileFilename(String sFilenameDownloadBase, String sFilenameDownloadConflict, String sFilenameUpload)
	{
		app.log.DebugLogger.log("GooglePlusManager","setProfileFilename sFilenameDownloadBase = "+sFilenameDownloadBase);
		app.log.DebugLogger.log("GooglePlusManager","setProfileFilename sFilenameDownloadConflict = "+sFilenameDownloadConflict);
		app.log.DebugLogger.log("GooglePlusManager","setProfileFilename sFilenameUpload = "+sFilenameUpload);

		downloadFilename = sFilenameDownloadBase;
		conflictFilename = sFilenameDownloadConflict;
		uploadFilename = sFilenameUpload;

		if(LoggedIn())
		{
			loadGame(null, false);
		}
		else
		{
			pendingProfileLoad = true;
		}
	}

	/**
	 * Nothing is cached: each call passes FTTMainActivity.current to b.g.b.b_2.z and tests the
	 * result for null, so the answer can change between calls.
	 */
	public boolean LoggedIn()
	{
		return b.g.b.b_2.z(FTTMainActivity.current) != null;
	}

	public String GetGamerID()
	{
		return player != null ? player.getDisplayName() : null;
	}

	public String GetOurID()
	{
		String retVal = null;
		if(player!=null)
		{
			retVal = player.G0();
		}
		return retVal;
	}

	public void Login()
	{
		startSignIn(true);
	}

	public boolean LoggingIn()
	{
		return loggingIn;
	}

	/**
	 * player is cleared only inside the listener given with the sign-out result, so GetGamerID and
	 * GetOurID can still return the old player until that listener runs.
	 */
	public void Logout()
	{
		if(!LoggedIn())
		{
			return;
		}

		final FTTMainActivity mainActivity = FTTMainActivity.current;

		b.g.b.b_2.x(mainActivity, GoogleSignInOptions.f).signOut().b(mainActivity, new c.d.b.c.q.c_2<Void>()
		{
			@Override
			public void a(c.d.b.c.q.g<Void> task)
			{
				player = null;
			}
		});
	}

	/**
	 * Returns true as soon as the achievements intent is requested, without waiting for it. The
	 * activity is started with request code 1001. When not signed in, it sets pendingAchievements,
	 * starts sign-in and returns false.
	 */
	public boolean ShowAchievements()
	{
		if(LoggedIn())
		{
			FTTMainActivity mainActivity = FTTMainActivity.current;
			GoogleSignInAccount account = b.g.b.b_2.z(mainActivity);
			c.d.b.c.f.h.a_2.g<k> clientKey = c.d.b.c.j.d_2.a;
			com.google.android.gms.common.internal.Preconditions.checkNotNull(account, "GoogleSignInAccount must not be null");
			new zzf(mainActivity, c.d.b.c.j.d_2.b(account)).getAchievementsIntent().h(new c.d.b.c.q.e_2<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					try
					{
						FTTMainActivity.current.startActivityForResult(intent, 1001);
					}
					catch(Exception e)
					{
						c.b.b.a.a_2.t("ShowAchievements() ").append(e.toString()).toString();
					}
				}
			});

			return true;
		}
		else
		{
			pendingAchievements = true;
			Login();
		}

		return false;
	}


	/**
	 * Unlike ShowAchievements, this does not check LoggedIn first; with no account, the
	 * checkNotNull call throws.
	 */
	public void UnlockAchievement(String pszAchID)
	{
		FTTMainActivity mainActivity = FTTMainActivity.current;

		GoogleSignInAccount account = b.g.b.b_2.z(mainActivity);
		c.d.b.c.f.h.a_2.g<k> clientKey = c.d.b.c.j.d_2.a;
		com.google.android.gms.common.internal.Preconditions.checkNotNull(account, "GoogleSignInAccount must not be null");
		new zzf(mainActivity, c.d.b.c.j.d_2.b(account)).unlock(pszAchID);
	}


	public void SubmitScore(int nScore,int nLeaderboardID)
	{
		LoggedIn();
	}

	public void LoadScores(int nLeaderboardID, boolean bShow, int nTimeFrame)
	{
	}

	/**
	 * Always returns false. When not signed in, it keeps the id in pendingLeaderboard and starts
	 * sign-in.
	 */
	public boolean ShowLeaderboards(int nLeaderboardID)
	{
		if (!LoggedIn())
		{
			pendingLeaderboard = nLeaderboardID;
			Login();
		}
		return false;
	}

	/**
	 * resolveMessage and saveAfter become the LoadTask's description and forceSave. An empty
	 * snapshotName means there is nothing to open.
	 */
	public void loadGame(String resolveMessage, boolean saveAfter)
	{
		if(snapshotName.length() == 0)
		{
			return;
		}

		LoadTask loadTask = new LoadTask(this, resolveMessage, saveAfter);
		loadTask.execute();
	}
	/**
	 * With no usable conflict, nothing is sent to the server. If bSaveAfter is set, the game is
	 * saved with the message. Otherwise the native side gets a file at once: for example,
	 * bUseLocal true reports downloadFilename, and false reports conflictFilename.
	 */
	public void ResolveConflict(boolean bUseLocal, boolean bSaveAfter, String sResolveMessage)
	{
		if(! LoggedIn())
		{
			return;
		}
		if(conflict == null || conflict.b == null)
		{
			conflict = null;

			if (bSaveAfter)
			{
				SaveGame(sResolveMessage);
			} else
			{
				if (bUseLocal)
				{
					FTTJNI.haveLoadedGoogleSavedGame(false, downloadFilename);
				} else
				{
					FTTJNI.haveLoadedGoogleSavedGame(false, conflictFilename);
				}
			}
			return;
		}

		ResolveTask resolveTask = new ResolveTask(this, bUseLocal, bSaveAfter, sResolveMessage);
		resolveTask.execute();
	}

	/**
	 * Each conflict round writes both conflict files, tells the native side a conflict exists,
	 * resolves with the snapshot whose g0().N() is larger, and chains a continuation that calls
	 * this method again on the outcome. The chain ends with the opened snapshot when no conflict
	 * remains, or fails after too many rounds.
	 */
	public c.d.b.c.q.g<Snapshot> resolveSnapshotConflict(SnapshotsClient.a_2<Snapshot> snapshotResult)
	{
		// No conflict: return a completed task holding the opened snapshot.
		if (!snapshotResult.b())
		{
			// Resetting here lets the next conflict chain start counting from zero.
			conflictAttempts = 0;
			d0<Snapshot> completedTask = new d0<>();
			completedTask.w(snapshotResult.a());
			return completedTask;
		}

		// If there is a conflict  - create an open task to resolve it.

		if (!snapshotResult.b())
		{
			throw new IllegalStateException("getConflict called when there is no conflict.");
		}

		SnapshotsClient.b_2 conflictResult = snapshotResult.b;

		Snapshot localSnapshot = conflictResult.a;
		Snapshot remoteSnapshot = conflictResult.c;

		writeConflictFiles();

		// The native side is told only that a conflict occurred; no filename goes with it.
		FTTJNI.haveLoadedGoogleSavedGame(true, null);

		long localProgress = localSnapshot.g0().N();
		long remoteProgress = remoteSnapshot.g0().N();

		// Resolve with whichever snapshot has the larger N() metadata value.
		Snapshot resolvedSnapshot = localSnapshot;

		// The comparison is strict, so a tie keeps the local snapshot. For example, local 120
		// against remote 300 picks the remote snapshot.
		if (localProgress < remoteProgress)
		{
			resolvedSnapshot = remoteSnapshot;
		}

		final FTTMainActivity mainActivity = FTTMainActivity.current;
		SnapshotsClient client = c.d.b.c.j.d_2.a(mainActivity, b.g.b.b_2.z(mainActivity));

		return client

				.resolveConflict(conflictResult.b, resolvedSnapshot)
				.l( new c.d.b.c.q.a_2<SnapshotsClient.a_2<Snapshot>, c.d.b.c.q.g<Snapshot>>()
				{
					@Override
					public c.d.b.c.q.g<Snapshot> then(c.d.b.c.q.g<SnapshotsClient.a_2<Snapshot>> t)
							throws Exception
					{
						// Resolution may have triggered another conflict.
						// Loop until snapshot is resolved
						// (return snapshot) or another conflict occurs
						// (automatically loop again).

						conflictAttempts++;
						// The counter is shared across the recursion. The tenth continuation in
						// one chain raises it to 10, resets it and throws, which fails the
						// returned task.
						if(conflictAttempts >= 10)
						{
							conflictAttempts = 0;
							throw new Exception("Could not resolve snapshot conflicts");
						}

						// The outcome is fed back in: another conflict starts a further round, and
						// a clean open ends the chain.
						SnapshotsClient.a_2<Snapshot> r= t.o();
						return resolveSnapshotConflict(r);
					}
				});
	}

	/**
	 * Returns true when there is no conflict, with nothing written, and also after writing. Only
	 * an exception gives false. A side with zero bytes leaves its file as it was.
	 */
	public final boolean writeConflictFiles()
	{
		try
		{
			if(conflict != null)
			{
				File mProfileFileDownload = new File(downloadFilename);

				// The conflict's a side goes to downloadFilename and its c side goes to
				// conflictFilename.
				byte savedGameByteData[] = ((SnapshotContentsEntity)conflict.a.I0()).S0();

				int nFileSize = savedGameByteData.length;
				if(nFileSize > 0)
				{
					try (FileOutputStream fos = new FileOutputStream(mProfileFileDownload))
					{
						if(!mProfileFileDownload.exists())
							mProfileFileDownload.createNewFile();

						fos.write(savedGameByteData, 0, nFileSize);
					}
				}

				File mProfileFileDownloadConflict = new File(conflictFilename);

				savedGameByteData = ((SnapshotContentsEntity)conflict.c.I0()).S0();

				nFileSize = savedGameByteData.length;
				if(nFileSize > 0)
				{
					try (FileOutputStream fos = new FileOutputStream(mProfileFileDownloadConflict))
					{
						if(!mProfileFileDownloadConflict.exists())
							mProfileFileDownloadConflict.createNewFile();

						fos.write(savedGameByteData, 0, nFileSize);
					}
				}
			}
			return true;
		}
		catch(Exception e)
		{
			c.b.b.a.a_2.t("Exception writing file mProfileFilenameDownloadBase or mProfileFilenameDownloadConflict, error = ").append(e.toString()).toString();
			e.printStackTrace();
		}
		return false;
	}

	// Writes the open snapshot's contents to the download file, then saves or reports the loaded game.
	public static void writeSnapshotToDownloadFile(FTTGooglePlusManager googleManager, boolean saveAfter, String saveDescription)
	{
		try
		{
			File mProfileFileDownload = new File(googleManager.downloadFilename);
			byte savedGameByteData[] = ((SnapshotContentsEntity)googleManager.openSnapshot.I0()).S0();
			// An empty snapshot writes nothing and is reported with a null filename, even when
			// saveAfter is set.
			if(savedGameByteData.length > 0)
			{
				try (FileOutputStream fos = new FileOutputStream(mProfileFileDownload))
				{
					if(!mProfileFileDownload.exists())
						mProfileFileDownload.createNewFile();

					fos.write(savedGameByteData);
				}
				// When saving afterwards, the native side is not told about the download file
				// here.
				if(saveAfter)
				{
					googleManager.SaveGame(saveDescription);
				}
				else
				{
					FTTJNI.haveLoadedGoogleSavedGame(false, googleManager.downloadFilename);
				}
			}
			else
			{
				FTTJNI.haveLoadedGoogleSavedGame(false, null);
			}
		}
		catch(IOException e)
		{
			c.b.b.a.a_2.t("Error while reading Snapshot.").append(e.toString()).toString();
		}
	}

	/**
	 * Checks run in order: signed in, snapshot open, contents present. If no snapshot is open, the
	 * load is started with saveAfter true and this description, so that the save can follow the
	 * load.
	 */
	public void SaveGame(String szSaveDescription)
	{
		boolean bLoggedIn=LoggedIn();

		if(! bLoggedIn)
		{
			return;
		}

		if(openSnapshot==null)
		{
			// Trying to save before we have done a snapshot open
			app.log.DebugLogger.log("GooglePlusManager", "Snapshot not open so cannot save");
			loadGame(szSaveDescription, true);
			return;
		}

		if(openSnapshot.I0() == null)
		{
			return;
		}

		SnapshotMetadataChangeEntity metadataChange;

		//have we previously saved an image? (so not to remove it)
		if(openSnapshot.g0().u() == null)
		{
			// The app's launcher icon is used as the cover image only when the snapshot has none.
			Bitmap myBitmap = BitmapFactory.decodeResource(FTTMainActivity.current.getResources(), FTTMainActivity.current.getApplicationInfo().icon);

			BitmapTeleporter ph= new BitmapTeleporter(myBitmap);

			metadataChange = new SnapshotMetadataChangeEntity(szSaveDescription, null, ph, null, null);
		}
		else
		{
			metadataChange = new SnapshotMetadataChangeEntity(szSaveDescription, null, null, null, null);
		}

		SaveTask saveTask = new SaveTask(this, metadataChange, szSaveDescription);
		saveTask.execute();
	}

	/**
	 * A pending conflict is resolved with the local side instead, and nothing is deleted.
	 * Otherwise the local files are removed before the sign-in check, so they are deleted even
	 * when signed out. Each delete has its own try, so a failure on the first file still lets the
	 * second be attempted.
	 */
	public void DeleteGame()
	{
		if(conflict != null)
		{
			ResolveConflict(true, false, "");
			return;
		}

		try
		{
			File modelFile = new File(downloadFilename);
			if (modelFile.exists())
				modelFile.delete();
		}
		catch(Exception e)
		{
			c.b.b.a.a_2.t("Exception deleting file mProfileFilenameDownloadBase, error = ").append(e.toString()).toString();
			e.printStackTrace();
		}
		try
		{
			File mProfileFileDownload = new File(conflictFilename);
			if(mProfileFileDownload.exists())
				mProfileFileDownload.delete();
		}
		catch(Exception e)
		{
			c.b.b.a.a_2.t("Exception deleting file mProfileFilenameDownloadConflict, error = ").append(e.toString()).toString();
			e.printStackTrace();
		}

		if(! LoggedIn())
		{
			return;
		}

		// Without an open snapshot the game is loaded first, and pendingDelete has the load
		// finish with the server delete.
		if(openSnapshot!=null)
		{
			DeleteTask deleteTask = new DeleteTask(this);
			deleteTask.execute();
		} else
		{
			pendingDelete = true;
			loadGame(null, false);
		}
	}

	/**
	 * Passing false does nothing. Passing true builds sign-in options from the default games
	 * options with the games scope added, then starts the sign-in activity with request code 0.
	 * Failures to launch are logged, not thrown.
	 */
	public final void startSignIn(boolean b)
	{
		if(loggingIn)
		{
			return;
		}
		if(b)
		{
			loggingIn = true;

			// Copy the default games sign-in options and add the games scope
			GoogleSignInOptions defaultOptions = GoogleSignInOptions.f;
			new HashSet<>();
			new HashMap<>();
			Objects.requireNonNull(defaultOptions, "null reference");
			HashSet<Scope> scopes = new HashSet<>(defaultOptions.i);
			boolean serverAuthCodeRequested = defaultOptions.l;
			boolean forceCodeForRefreshToken = defaultOptions.m;
			boolean idTokenRequested = defaultOptions.k;
			String serverClientId = defaultOptions.n;
			Account account = defaultOptions.j;
			String hostedDomain = defaultOptions.o;
			// Extensions, account, token flags and the other settings are carried over from the
			// defaults unchanged, so only the scope set differs.
			Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions = GoogleSignInOptions.T0(defaultOptions.p);
			String logSessionId = defaultOptions.q;
			Scope gamesScope = c.d.b.c.g.c_2.e;
			Scope[] extraScopes = new Scope[0];
			scopes.add(gamesScope);
			scopes.addAll(Arrays.asList(extraScopes));
			if(scopes.contains(GoogleSignInOptions.d))
			{
				Scope supersededScope = GoogleSignInOptions.c_4;
				if(scopes.contains(supersededScope))
				{
					scopes.remove(supersededScope);
				}
			}
			if(idTokenRequested && (account == null || !scopes.isEmpty()))
			{
				scopes.add(GoogleSignInOptions.b);
			}
			GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);

			Activity activity = FTTMainActivity.current;
			c.d.b.c.c.b.i.a_2 signInClient = new c.d.b.c.c.b.i.a_2(activity, options);
			Context applicationContext = signInClient.getApplicationContext();
			Intent intent;
			// Pick the sign-in intent for the available sign-in implementation
			switch(h.a[signInClient.a() - 1])
			{
			case 1:
			{
				GoogleSignInOptions apiOptions = signInClient.getApiOptions();
				c.d.b.c.c.b.i.c.g.a.a("getFallbackSignInIntent()");
				intent = c.d.b.c.c.b.i.c.g.a(applicationContext, apiOptions);
				intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
				break;
			}
			case 2:
				intent = c.d.b.c.c.b.i.c.g.a(applicationContext, signInClient.getApiOptions());
				break;
			default:
			{
				GoogleSignInOptions apiOptions = signInClient.getApiOptions();
				c.d.b.c.c.b.i.c.g.a.a("getNoImplementationSignInIntent()");
				intent = c.d.b.c.c.b.i.c.g.a(applicationContext, apiOptions);
				intent.setAction("com.google.android.gms.auth.NO_IMPL");
				break;
			}
			}
			try
			{
				activity.startActivityForResult(intent, 0);
			}
			catch (Exception e)
			{
				c.b.b.a.a_2.t("startSignInIntent() ").append(e.toString()).toString();
			}
		}
	}

	/**
	 * Issues a server delete of the open snapshot's metadata without waiting for the outcome, so
	 * the returned string is only a status. When pendingRefresh is true, onPostExecute reloads the
	 * game afterwards.
	 */
	public static class DeleteTask extends AsyncTask<Void, Void, String>
	{
		public WeakReference<FTTGooglePlusManager> manager;
		public Boolean pendingRefresh = false;

		public DeleteTask(FTTGooglePlusManager manager)
		{
			this.manager = new WeakReference<>(manager);
		}

		@Override
		public String doInBackground(Void... params)
		{
			FTTGooglePlusManager googleManager = manager.get();
			if(googleManager == null || googleManager.openSnapshot==null)
			{
				return "NULL googleManager";
			}

			final FTTMainActivity mainActivity = FTTMainActivity.current;
			GoogleSignInAccount googleSignInAccount = b.g.b.b_2.z(mainActivity);
			if(googleSignInAccount == null)
			{
				return "NULL googleSignInAccount";
			}
			SnapshotsClient client = c.d.b.c.j.d_2.a(mainActivity, googleSignInAccount);
			client.delete(googleManager.openSnapshot.g0());

			return "Delete task finished";
		}

		@Override
		public void onPostExecute(String s)
		{
			super.onPostExecute(s);
			if(pendingRefresh)
			{
				// The manager is fetched from FTTMainActivity, not from the weak reference, which
				// may have been cleared by now.
				FTTGooglePlusManager googleManager = (FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
				if(googleManager != null)
				{
					googleManager.loadGame(null, false);
				}
			}

		}
	}

	/**
	 * Opens snapshotName, creating it if missing, and attaches three app.ads listeners that
	 * receive this task and the manager. doInBackground returns once the listeners are attached,
	 * before the open completes.
	 */
	public static class LoadTask extends AsyncTask<Void, Void, String>
	{
		public WeakReference<FTTGooglePlusManager> manager;
		public String description;
		public boolean forceSave;

		public LoadTask(FTTGooglePlusManager manager, String description, boolean forceSave)
		{
			this.manager = new WeakReference<>(manager);
			this.description = description;
			this.forceSave = forceSave;
		}

		@Override
		public String doInBackground(Void... params)
		{
			FTTGooglePlusManager googleManager = manager.get();
			final FTTMainActivity mainActivity = FTTMainActivity.current;
			if(googleManager == null || mainActivity == null || googleManager.snapshotName == null)
			{
				return "NULL googleManager";
			}

			GoogleSignInAccount googleSignInAccount = b.g.b.b_2.z(mainActivity);
			if(googleSignInAccount == null)
			{
				return "NULL googleSignInAccount";
			}

			String uniqueSnapshotID = googleManager.snapshotName;
			SnapshotsClient client = c.d.b.c.j.d_2.a(mainActivity, googleSignInAccount);
			client

					.open(uniqueSnapshotID, true, 3)
					.e(new SnapshotFailureListener(this, googleManager))
					.j(new SnapshotConflictResolver(this, googleManager))
					.c(new EmptySnapshotListener(this));

			return "Load task finished";
		}

		@Override
		public void onPostExecute(String s)
		{
			super.onPostExecute(s);

			// A delete that was deferred for lack of an open snapshot is retried here, and then
			// the flag is cleared.
			FTTGooglePlusManager googleManager =(FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
			if(googleManager!=null)
			{
				if(googleManager.pendingDelete)
				{
					googleManager.DeleteGame();
					googleManager.pendingDelete=false;
				}
			}
		}
	}


	/**
	 * Reads the whole upload file into the open snapshot's contents and commits and closes the
	 * snapshot with the given metadata. SnapshotSaveListener receives the outcome. Each early
	 * return gives a status string naming the step that stopped it.
	 */
	public static class SaveTask extends AsyncTask<Void, Void, String>
	{
		public WeakReference<FTTGooglePlusManager> manager;
		public c.d.b.c.j.m.b_2 metadataChange;
		public String saveDescription;

		public SaveTask(FTTGooglePlusManager manager, c.d.b.c.j.m.b_2 metadataChange, String saveDescription)
		{
			this.manager = new WeakReference<>(manager);
			this.metadataChange = metadataChange;
			this.saveDescription = saveDescription;
		}

		@Override
		public String doInBackground(Void... params)
		{
			FTTGooglePlusManager googleManager = manager.get();
			if(googleManager == null)
			{
				return "NULL googleManager";
			}

			File file = new File(googleManager.uploadFilename);
			// The buffer is sized from the file length before reading, and a single read call
			// fills it.
			byte[] buffer = new byte[(int)file.length()];
			try (FileInputStream fileinputstream = new FileInputStream(file)) {
				fileinputstream.read(buffer);
			} catch (Exception e) {
				c.b.b.a.a_2.t("Error reading from saved file for snapshot, stopping now. error: ").append(e.toString()).toString();
				e.printStackTrace();
				return "error = " + e.toString();
			}

			// The upload file is read before the snapshot is checked, so a read error is reported
			// even when no snapshot is open.
			Snapshot snapshot = googleManager.openSnapshot;
			if(snapshot == null)
			{
				return "NULL snapshot";
			}

			SnapshotContents snapshotContents = snapshot.I0();
			if(snapshotContents == null)
			{
				return "NULL snapshotContents";
			}

			try
			{

				((SnapshotContentsEntity)snapshotContents).T0(buffer);
			}
			catch(Exception e)
			{
				c.b.b.a.a_2.t("doInBackground() ").append(e.toString()).toString();
				return "snapshotContents.writeBytes failed";
			}

			final FTTMainActivity mainActivity = FTTMainActivity.current;
			SnapshotsClient client = c.d.b.c.j.d_2.a(mainActivity, b.g.b.b_2.z(mainActivity));

			client
					.commitAndClose(googleManager.openSnapshot, metadataChange)
					.c(new SnapshotSaveListener(this, googleManager));

			return "SaveComplete";
		}

		@Override
		public void onPostExecute(String s)
		{
			super.onPostExecute(s);
		}
	}


	/**
	 * Resolves the stored conflict with the side the caller chose: useLocal picks conflict.a,
	 * otherwise conflict.c. The outcome goes to SnapshotLoadContinuation.
	 */
	public static class ResolveTask extends AsyncTask<Void, Void, String>
	{
		public WeakReference<FTTGooglePlusManager> manager;
		public boolean useLocal, saveAfter;
		public String message;

		public ResolveTask(FTTGooglePlusManager manager, boolean useLocal, boolean saveAfter, String message)
		{
			this.manager = new WeakReference<>(manager);
			this.useLocal = useLocal;
			this.saveAfter = saveAfter;
			this.message = message;
		}

		@Override
		public String doInBackground(Void... params)
		{
			FTTGooglePlusManager googleManager = manager.get();
			try
			{
				Snapshot snapshot;
				if(useLocal)
				{
					snapshot = googleManager.conflict.a;
				}
				else
				{
					snapshot = googleManager.conflict.c;
				}

				final FTTMainActivity mainActivity = FTTMainActivity.current;
				SnapshotsClient client = c.d.b.c.j.d_2.a(mainActivity, b.g.b.b_2.z(mainActivity));

				client
						.resolveConflict(googleManager.conflict.b, snapshot)
						.l( new SnapshotLoadContinuation(this));
			}
			catch(Exception e)
			{
				b.g.b.b_2.v("GooglePlusManager", "Error in ResolveTask(), error = "+e.toString());
			}

			return "Resolve task finished";
		}

		@Override
		public void onPostExecute(String s)
		{
			super.onPostExecute(s);
			FTTGooglePlusManager googleManager = (FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
		}
	}
}
