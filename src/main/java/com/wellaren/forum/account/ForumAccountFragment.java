/*
 * Shows a forum module's account screen as two cards, one with account actions and one with
 * forum-wide entries (people and statistics). onActivityCreated reads the module id, fetches the
 * account from the shared forum service and starts FetchAccountTask. That task loads missing
 * configuration and user data on a background thread, then rebuilds both cards from the account's
 * state on the UI thread and invalidates the options menu. Each row carries a type string that its
 * click listener maps to an activity started with the module id. The fragment and its inner
 * classes share account, moduleId and appContext, so the cards can only be built after
 * onActivityCreated has set them.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import descargar.whatsapp.para.tablet.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to the action bar's search view, and turns a submitted query into a search activity
 * launch.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener
{

	/**
	 * Holds the account card. It stays hidden until the first load finishes, and gets a fresh card
	 * on each load.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	protected MenuItem searchItem = null;
	private SearchView searchView;
	/**
	 * Points to the most recent load. The refresh item reads its status so that a second load
	 * never starts while one is running.
	 */
	private FetchAccountTask loadTask;
	/**
	 * Account for moduleId, taken from the forum service. The menu, both cards and the click
	 * handlers read it, and sign-out clears its user.
	 */
	private ForumAccount account;
	
	/**
	 * Read from the "ARG_MODULE_ID" argument and passed on under the same key to every activity
	 * this screen starts.
	 */
	protected long moduleId;
	/**
	 * Gives access to configManager, forumService and credentialStore. The cast throws
	 * ClassCastException unless the application object is an ApplicationContext.
	 */
	protected ApplicationContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu would never run for this fragment.
		setHasOptionsMenu(true);

		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view;
		// The theme is chosen by an exact match on "DARK". Any other value, "dark" included,
		// selects the light layout.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
		{
			view = inflater.inflate(R.layout.forum_account_dark, null);
		}
		else
		{
			view = inflater.inflate(R.layout.forum_account_light, null);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong gives 0 when the key is absent, so a missing argument loads the account
		// stored under module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");		
		account = appContext.forumService.getAccount(moduleId);
		// Both card views are looked up through the activity and hidden right away, so an empty
		// card never flashes before its rows exist.
		accountCard = getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		
		// The first load has to start after account is assigned, because loadAccountData and the
		// card builders dereference it.
		loadTask = new FetchAccountTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// This can run before the first load finishes, so onPostExecute calls
		// supportInvalidateOptionsMenu to rebuild the menu from the loaded account.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try
		{
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Search appears only when the account enables search or is signed in, and only inside
			// MainActivity. For example, a signed-out account with search disabled hides the item.
			// In that case the icons below are not tinted either.
			if ((account.isSearchEnabled() || account.isSignedIn()) && (getActivity() instanceof MainActivity))
			{
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				// This inner catch keeps a search-view setup failure from skipping the icon choice
				// that follows.
				try
				{
					searchView.setIconifiedByDefault(true);
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager)
					{
						// The searchable configuration comes from the hosting activity's
						// component.
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					// Registering the listener routes a submitted query to onQueryTextSubmit.
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}

				// White icons when the action bar background needs a light foreground
				if (ColorUtils.getForegroundColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE)
				{
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				}
				else
				{
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
			else
			{
				searchItem.setVisible(false);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the refresh item is handled here. Every item, refresh included, still falls through
		// to the superclass, and its result is returned.
		switch (item.getItemId())
		{
			case R.id.menu_refresh:
				// Only reload once the previous load has finished
				if (loadTask == null || loadTask.status == BackgroundTask.TaskStatus.FINISHED)
				{
					loadTask = new FetchAccountTask();
					loadTask.execute();
				}
				break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 reloads the cards so they show whatever changed while the other
		// activity ran. Other codes are ignored here.
		if (requestCode == 111)
		{
			loadTask = new FetchAccountTask();
			loadTask.execute();
		}
	}

    /**
     * Ends the server session off the UI thread. Nothing reacts to its completion, and the UI
     * refresh is started separately by the dialog handler.
     */
    private final class SignOutTask extends BackgroundTask
    {
    	/**
    	 * Holds the result of forumService.signOut for this module.
    	 */
    	private boolean success;
    	
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Object doInBackground()
        {
        	success = appContext.forumService.signOut(moduleId);
        	// The service's session id and token are cleared whatever signOut returned. If signOut
        	// throws, these two lines do not run.
        	appContext.forumService.sessionId = null;
        	appContext.forumService.sessionToken = null;
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
        	try
        	{
                isAdded();
            }
            catch (Exception ex)
            {
    			ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onCancelled()
        {
        }
    }

    private final class FetchAccountTask extends BackgroundTask
    {
        @Override
        protected void onPreExecute()
        {
        	try
        	{
        		// getView() can be null or lack the progress bar. The exception is logged, and the
        		// load continues without a visible spinner.
        		final ProgressBar progressBar = getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
        }

        @Override
        protected Object doInBackground()
        {
            // The Boolean from loadAccountData is ignored by onPostExecute. A failed load still
            // rebuilds the cards from whatever state the account is left in.
            return loadAccountData();
        }

        @Override
        protected void onPostExecute(Object result)
        {
        	// The fragment may have been detached during the background work. Without this check,
        	// getString and getActivity in the card code would fail.
        	if (isAdded())
            {  
                // A new card is built on every load, so the rows match the account as it is now. A
                // view that already holds a card gets the new one through replaceCard(...) instead of
                // setCard.
                AccountListCard accountCard = new AccountListCard(appContext);
                // init() builds the header and rows through the initCardHeader, initCard and
                // initChildren overrides below, using the account state at this moment.
                accountCard.init();

                if (ForumAccountFragment.this.accountCard.getCard() == null)
                {
                	ForumAccountFragment.this.accountCard.setCard(accountCard);
                }
                else
                {
                	ForumAccountFragment.this.accountCard.replaceCard(accountCard);
                }
                ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);
                
                // Set Forum Card
                ForumListCard forumCard = new ForumListCard(appContext);
                // The forum card is rebuilt the same way as the account card, because its People
                // row depends on config and sign-in state that this load may have changed.
                forumCard.init();

                if (ForumAccountFragment.this.forumCard.getCard() == null)
                {
                	ForumAccountFragment.this.forumCard.setCard(forumCard);
                }
                else
                {
                	ForumAccountFragment.this.forumCard.replaceCard(forumCard);
                }
                ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
                // The menu was built before this load: build it again
                getActivity().supportInvalidateOptionsMenu();
                
				try
				{
					// After the fade, the listener sets the bar to GONE. A view animation alone
					// does not change the view's visibility, so without the listener the bar would
					// reappear once the fade ends.
					if (getView() != null)
					{
						final ProgressBar progressBar = getView().findViewById(R.id.progress);
						final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						animation.setAnimationListener(new HideProgressListener(progressBar));
						progressBar.startAnimation(animation);
					}
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}          	
            }
        }

        /**
         * Each step runs only when its data is missing, in this order: config, then sign-in, then
         * user. For example, with config present, user null and a session open, only loadUser
         * runs. Any exception is logged and yields false, and the later steps are skipped.
         */
        private Boolean loadAccountData()
        {
        	try
        	{
        		// Get Account info
        		if (account.forumConfig == null)
        		{			
        			// The config is requested only when the account holds none, so reloads after
        			// the first one skip this call.
        			appContext.forumService.loadConfig(moduleId);
        		}
        		
            	if (account.user == null)
            	{
            		// Sign in with the stored credentials when there is no session yet
        			if (!appContext.forumService.hasSession())
        			{
        				// The login and password are stored per account and passed to signIn
        				// exactly as the store returns them.
        				String login = appContext.credentialStore.getLogin(account);
        				String password = appContext.credentialStore.getPassword(account);		
        				appContext.forumService.signIn(login, password);
        			}
        			// The user is loaded whether or not a sign-in was attempted just above. If
        			// signIn throws, this call is skipped.
        			appContext.forumService.loadUser(moduleId);
            	}
        	}
            catch (Exception ex)
            {
    			ErrorLogger.log(ex);
                return false;
            }
            return true;
        }

        @Override
        protected void onCancelled()
        {
        }
    }

    /**
     * Fades the progress bar out, then removes it from the layout. Only the end callback does any
     * work.
     */
    final class HideProgressListener implements Animation.AnimationListener
	{
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// GONE rather than INVISIBLE, so the bar also stops taking up space.
			progressBar.setVisibility(View.GONE);
		}
	}
	
    /**
     * Lists forum-wide entries. The rows are fixed at build time by the account's config and
     * sign-in state.
     */
    public final class ForumListCard extends CardWithList
    {
        private List<ListObject> items;

    	public ForumListCard(Context context)
	     {
	         super(context);
	     }
    	
	     @Override
	     protected CardHeader initCardHeader()
	     {
	    	 ForumHeaderCard header = new ForumHeaderCard(mContext);
	    	 // The forum header sets no imageUrl, so its icon is hidden in setupInnerViewElements.
	    	 header.mTitle = getString(R.string.forum);
	         return header;
	     }
    	
		@Override
	     protected void initCard()
	     {
	         setSwipeable(false);
	     }
	     
	     @Override
	     protected List<ListObject> initChildren()
	     {
	         items = new ArrayList<ListObject>();
	         
             // A missing config always gives false, and so does a restricted account. Otherwise a
             // peopleEnabled value of exactly "1" is enough even when signed out, and a signed-in
             // account sees People whatever that flag says.
             boolean canViewPeople = account.forumConfig == null ? false : (!account.isRestricted() && ((account.forumConfig.peopleEnabled != null && account.forumConfig.peopleEnabled.equals("1")) || account.isSignedIn()));
             if (canViewPeople)
             {
		         // People
		         ForumRowItem peopleRow = new ForumRowItem(this);
		         peopleRow.label = getString(R.string.people);
		         peopleRow.type = "PEOPLE";
		         peopleRow.iconRes = R.drawable.ic_group_grey600_48dp;
		         items.add(peopleRow);
             }
             
             // Statistics
	         ForumRowItem statsRow = new ForumRowItem(this);
	         statsRow.label = getString(R.string.statistics);
	         statsRow.type = "STATISTICS";
	         statsRow.iconRes = R.drawable.ic_view_list_grey600_18dp;
	         items.add(statsRow);
	         
	         return items;
	     }
	    
	    @Override
	    public int getChildLayoutId()
	    {
            // Both cards share this theme rule, so rows match the layout chosen in onCreateView.
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
            {
            	return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
	    }
	    
	    @Override
	    public View setupChildView(ListObject cardRawItem, View view)
	    {
	         TextView label = view.findViewById(R.id.row_label);
	         TextView value = view.findViewById(R.id.row_value);
	         ImageView imageView = view.findViewById(R.id.icon);

	         ForumRowItem rowItem = (ForumRowItem) cardRawItem;
	         
	         label.setText(rowItem.label);
	         // Neither card's initChildren sets value, so row_value receives null, which TextView
	         // shows as empty text.
	         value.setText(rowItem.value);		         
	         imageView.setImageResource(rowItem.iconRes);
	         // Every row icon gets the same tint: alpha 200 over RGB (60, 178, 239).
	         imageView.setColorFilter(Color.argb(200, 60, 178, 239));
	         
	         return view;
	    }	
	     
	    public final class ForumRowItem extends DefaultListObject
	    {
	    	public String type;
	    	public String label;
	    	public String value;
	    	public int iconRes;

			public ForumRowItem(Card baseCard)
	    	{
				super(baseCard);
				
				// The action is chosen by the type string set when the row was built in initChildren(). A
				// type with no matching branch does nothing.
				this.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject cardRawItem) {
						
						ForumRowItem rowItem = (ForumRowItem) cardRawItem;
						
						// Only rows typed STATISTICS or PEOPLE are created by ForumListCard, and
						// those are the only two types this listener handles.
						if (rowItem.type.equals("STATISTICS"))
						{
				             Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
				             intent.putExtra("ARG_MODULE_ID", moduleId);
				             getActivity().startActivity(intent);
						}				
						else if (rowItem.type.equals("PEOPLE"))
						{
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				            getActivity().startActivity(intent);
						}
					}				
				});
	    	}
	    }
	    
	    public final class ForumHeaderCard extends CardHeader
		 {
	    	public String imageUrl;
	    	
		    public ForumHeaderCard(Context context) {
		       super(context, R.layout.forum_account_cardwithlist_header_main);
		    }
		
		    @Override
		    public void setupInnerViewElements(View view) {
		    	
		    	 // The card library can call this without a view, and then there is nothing to
		    	 // fill.
		    	 if (view == null)return;
		    	 
		         SimpleDraweeView cardHeaderIcon = view.findViewById(R.id.card_header_ico);
		         if (cardHeaderIcon != null)
		         {
		        	 // A null or empty URL hides the icon entirely rather than showing a
		        	 // placeholder.
		        	 if (TextUtils.isEmpty(imageUrl))
		        	 {
		        		 cardHeaderIcon.setVisibility(View.GONE);
		        	 }
		        	 else
		        	 {
			             try 
			             {
			            	 // Passing the old controller lets Fresco reuse it for the same view.
			            	 // Animated images are shown without starting their animation.
			            	 cardHeaderIcon.setController(Fresco.newDraweeControllerBuilder()
			            			 .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
			            			 .setOldController(cardHeaderIcon.getController()).build());
			             }
			             catch (Exception ex)
			             {
			            	 ErrorLogger.log(ex);
			             }
		        	 }
		         }
		         
		         TextView cardHeaderTitle = view.findViewById(R.id.card_header_title);
		         if (cardHeaderTitle != null)
		         {
		        	 cardHeaderTitle.setText(this.mTitle);

		        	 // The title colour follows the same "DARK" match as the layouts, so it stays
		        	 // readable on either background.
		        	 if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
	     			{
		        		 cardHeaderTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
	     			}
	     			else
	     			{
	     				cardHeaderTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
	     			}
		         }
		    }
		     
		 }     
     }	
    
    /**
     * Lists the actions available to the current account. Which rows appear is decided entirely by
     * sign-in state and the account's flags at build time.
     */
    public final class AccountListCard extends CardWithList
    {
        private List<ListObject> items;

    	public AccountListCard(Context context)
	     {
	         super(context);
	     }
    	
	     @Override
	     protected CardHeader initCardHeader()
	     {
	    	 AccountHeaderCard header = new AccountHeaderCard(mContext);
	    	 // A signed-in account with a non-empty user name shows that name and its avatar URL.
	    	 // Otherwise the header shows the generic account string and leaves imageUrl null,
	    	 // which selects the default avatar.
	    	 if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName))
	    	 {
	    		 header.mTitle = account.user.userName;
	    		 header.imageUrl = account.user.avatarUrl;
	    	 }
	    	 else
	    	 {
	    		 header.mTitle = getString(R.string.account);
	    	 }
	         return header;
	     }
    	
		@Override
	     protected void initCard()
	     {
	         setSwipeable(false);
	     }
	     
	     @Override
	     protected List<ListObject> initChildren()
	     {	        
	         // The rows keep a fixed order. For example, a signed-out account whose signUpEnabled
	         // is "1" gets Sign In then Sign Up. A signed-in account with messages and
	         // conversations enabled gets Messages, Conversations, Profile, Sign Out.
	         items = new ArrayList<ListObject>();
	         
             if (!account.isSignedIn())
             {     
	    		 // Sign In
            	AccountRowItem signInRow = new AccountRowItem(this);
            	signInRow.label = getString(R.string.sign_in);
            	signInRow.type = "SIGNIN";
            	signInRow.iconRes = R.drawable.ic_person_grey600_18dp;
    	        items.add(signInRow);
             }
             
             // Sign Up needs a loaded config whose signUpEnabled is exactly "1". A null config or
             // any other value leaves the row out.
             if (!account.isSignedIn() && ((account.forumConfig != null && account.forumConfig.signUpEnabled != null && account.forumConfig.signUpEnabled.equals("1"))))
             {    
	    		 // Sign Up
            	AccountRowItem signUpRow = new AccountRowItem(this);
            	signUpRow.label = getString(R.string.sign_up);
            	signUpRow.type = "SIGNUP";
            	signUpRow.iconRes = R.drawable.ic_person_grey600_18dp;
    	        items.add(signUpRow);
             }
    	        
            if (account.isSignedIn() && account.isMessageEnabled())
            {
	    		// Messages
            	AccountRowItem messageRow = new AccountRowItem(this);
            	messageRow.label = getString(R.string.messages);
            	messageRow.type = "MESSAGE";
            	messageRow.iconRes = R.drawable.ic_message_grey600_18dp;
    	        items.add(messageRow);
            }

            if (account.isSignedIn() && account.isConversationEnabled())
            {  
	    		// Conversations
            	AccountRowItem conversationRow = new AccountRowItem(this);
            	conversationRow.label = getString(R.string.conversations);
            	conversationRow.type = "CONVERSATION";
            	conversationRow.iconRes = R.drawable.ic_message_grey600_18dp;
    	        items.add(conversationRow);
            }
            
            if (account.isSignedIn())
            {
	    		// Profile
            	AccountRowItem profileRow = new AccountRowItem(this);
            	profileRow.label = getString(R.string.profile);
            	profileRow.type = "PROFILE";
            	profileRow.iconRes = R.drawable.ic_account_circle_grey600_48dp;
    	        items.add(profileRow);
            }
            
            if (account.isSignedIn())
            {
	    		// Sign Out
            	AccountRowItem signOutRow = new AccountRowItem(this);
            	signOutRow.label = getString(R.string.sign_out);
            	signOutRow.type = "SIGNOUT";
            	signOutRow.iconRes = R.drawable.ic_person_grey600_18dp;
    	        items.add(signOutRow);
            }
	    
	        return items;
	     }
	    
	    @Override
	    public int getChildLayoutId()
	    {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
            {
            	return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
	    }
	    
	    @Override
	    public View setupChildView(ListObject cardRawItem, View view)
	    {
	         TextView label = view.findViewById(R.id.row_label);
	         TextView value = view.findViewById(R.id.row_value);
	         ImageView imageView = view.findViewById(R.id.icon);

	         // The cast holds because initChildren adds only AccountRowItem objects to this card.
	         AccountRowItem rowItem = (AccountRowItem) cardRawItem;
	         
	         label.setText(rowItem.label);
	         value.setText(rowItem.value);		         
	         imageView.setImageResource(rowItem.iconRes);
	         imageView.setColorFilter(Color.argb(200, 60, 178, 239));
	         
	         return view;
	    }	
	     
	    public final class AccountRowItem extends DefaultListObject
	    {
	    	public String type;
	    	public String label;
	    	public String value;
	    	public int iconRes;

			public AccountRowItem(Card baseCard)
	    	{
				super(baseCard);
				
				// The click action is chosen by comparing the row's type string with the literals
				// below. A type with no matching branch does nothing.
				this.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject cardRawItem) {
						
						AccountRowItem rowItem = (AccountRowItem) cardRawItem;

						if (rowItem.type.equals("MESSAGE"))
						{
				             Intent intent = new Intent(appContext, ForumMessageActivity.class);
				             intent.putExtra("ARG_MODULE_ID", moduleId);
				             getActivity().startActivity(intent);
						}
						else if (rowItem.type.equals("CONVERSATION"))
						{
				             Intent intent = new Intent(appContext, ForumConversationActivity.class);
				             intent.putExtra("ARG_MODULE_ID", moduleId);
				             getActivity().startActivity(intent);
						}
						else if (rowItem.type.equals("SETTINGS"))
						{
				             Intent intent = new Intent(appContext, ForumSettingsActivity.class);
				             intent.putExtra("ARG_MODULE_ID", moduleId);
				             getActivity().startActivity(intent);
							
						}				
						else if (rowItem.type.equals("PEOPLE"))
						{
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
				            getActivity().startActivity(intent);
						}
						else if (rowItem.type.equals("PROFILE"))
						{
							// Sign-in state is checked again at click time, because the account
							// can change after this card was built.
							if (account.isSignedIn())
							{
					            Intent intent = new Intent(appContext, ForumProfileActivity.class);
					            intent.putExtra("ARG_MODULE_ID", moduleId);
					            // The user name and id come from account.user as it stands when
					            // the row is clicked.
					            intent.putExtra("ARG_USER_NAME", account.user.userName);
					            intent.putExtra("ARG_USER_ID", account.user.userId );
					            getActivity().startActivity(intent);
							}
						}
						else if (rowItem.type.equals("SIGNIN"))
						{
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
    			            // This is started through the activity, so the result for request code
    			            // 3 goes to the activity's onActivityResult.
    			            getActivity().startActivityForResult(intent, 3);
						}
						else if (rowItem.type.equals("SIGNUP"))
						{
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
				            intent.putExtra("ARG_MODULE_ID", moduleId);
    			            // Like sign-in, this is started through the activity, with request
    			            // code 7.
    			            getActivity().startActivityForResult(intent, 7);
						}
						else if (rowItem.type.equals("SIGNOUT"))
						{
				        	// Sign-out asks for confirmation first. Choosing "no" dismisses the
				        	// dialog and changes nothing.
				        	new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
				    	        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				
				    	            @Override
				    	            public void onClick(DialogInterface dialog, int which) 
				    	            {
										// The user and stored credentials are cleared before any
										// reload. The reload below finds user null and, without a
										// session, would otherwise sign in again with the stored
										// login and password.
										account.user = null;
										appContext.credentialStore.setLogin(account, null);
										appContext.credentialStore.setPassword(account, null);
							        	// The server sign-out runs in the background and is not
							        	// awaited, so the refresh below can start before it
							        	// finishes.
							        	new SignOutTask().execute();
										// MainActivity handles its own refresh. Any other host
										// gets a reload from this fragment.
										if (getActivity() instanceof MainActivity)
										{
											((MainActivity)getActivity()).refresh();
										}
										else
										{
											loadTask = new FetchAccountTask();
											loadTask.execute();
										}
				    	            }
				    	        })
				    	        .setNegativeButton(getString(R.string.no), null)
				    	        .show();
						}
					}				
				});
	    	}
	    }
	    
	    /**
	     * Unlike the forum header, an empty imageUrl here shows a theme-matched default avatar
	     * instead of hiding the icon.
	     */
	    public final class AccountHeaderCard extends CardHeader
		 {
	    	public String imageUrl;
	    	
		    public AccountHeaderCard(Context context) {
		       super(context, R.layout.forum_account_cardwithlist_header_main);
		    }
		
		    @Override
		    public void setupInnerViewElements(View view) {
		    	
		    	 if (view == null)return;
		    	 
		         SimpleDraweeView cardHeaderIcon = view.findViewById(R.id.card_header_ico);
		         if (cardHeaderIcon != null)
		         {
		        	 // One catch covers all three image branches, so a bad URI or a failed request
		        	 // is logged and the title below is still set.
		        	 try
		        	 {
			        	 if (TextUtils.isEmpty(imageUrl))
			        	 {
			        		 // The default avatar is picked by the same "DARK" match used for the
			        		 // layouts.
			        		 if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
			        		 {
			        			 cardHeaderIcon.setController(Fresco.newDraweeControllerBuilder()
			        					 .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false)
			        					 .setOldController(cardHeaderIcon.getController()).build());
			        		 }
			        		 else
			        		 {
			        			 cardHeaderIcon.setController(Fresco.newDraweeControllerBuilder()
			        					 .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false)
			        					 .setOldController(cardHeaderIcon.getController()).build());
			        		 }
			        	 }
			        	 else
			        	 {
			        		 cardHeaderIcon.setController(Fresco.newDraweeControllerBuilder()
			        				 .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false)
			        				 .setOldController(cardHeaderIcon.getController()).build());
			        	 }
		        	 }
		        	 catch (Exception ex)
		        	 {
		        		 ErrorLogger.log(ex);
		        	 }
		         }
		         
		         TextView cardHeaderTitle = view.findViewById(R.id.card_header_title);
		         if (cardHeaderTitle != null)
		         {
		        	 // mTitle was set in initCardHeader to the user name or to the generic account
		        	 // string.
		        	 cardHeaderTitle.setText(this.mTitle);

		        	 if (appContext.configManager.config.PrimaryBgColor.equals("DARK"))
	     			{
		        		 cardHeaderTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
	     			}
	     			else
	     			{
	     				cardHeaderTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
	     			}
		         }
		    }
		     
		 }     
     }	

	@Override
	public boolean onQueryTextChange(String s)
	{
		// Returning false leaves the text change to the search view's default behaviour. Nothing
		// is done per keystroke.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s)
	{
		// The raw query and module id are handed to the search activity, which does the actual
		// search.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", s);
		getActivity().startActivity(intent);
		// Collapsing the action view means the search bar is closed when the user comes back to
		// this screen.
		searchItem.collapseActionView();
		// Returning true marks the submit as handled, so the search view does not launch its own
		// search intent.
		return true;
	}

	@Override
	public boolean onClose()
	{
		// Returning false lets the search view clear and collapse itself as usual.
		return false;
	}

}
