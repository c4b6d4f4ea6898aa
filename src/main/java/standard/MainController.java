package standard;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * Singleton that owns the current screen, routes every screen event to the next screen and runs a
 * timer thread that ticks the current screen. Event routing works by identity: each branch
 * compares currentScreen with a remembered screen field, so setting a field to null takes that
 * screen out of routing.
 */
public final class MainController implements Runnable {

    /**
     * Must be set before getInstance is first called, because the constructor's refreshDisplay
     * gets the Display from it.
     */
    public static Slifter midlet;

    private Thread thread;
    private boolean running;

    // trial states
    private static boolean trialChecked = false;
    /**
     * trialExpired and trialWarning are set only by checkTrial and never cleared.
     */
    public static boolean trialExpired = false;
    public static boolean trialWarning = false;
    public static String trialDays;
    public static String trialUpgradeUrl;

    // current screen and the screens it may be
    private Object currentScreen;
    private RegisterScreen registerScreen;
    private HomeScreen mainMenu;
    private ShoppingListScreen mslScreen;
    private SearchScreen searchScreen;
    private SearchResults resultsScreen;
    private SearchResultsScreen offersScreen;
    private ProductScreen productScreen;
    private SyncScreen syncScreen;
    private AlertScreen alertScreen;
    private MenuScreen sendToFriendScreen;
    private MenuScreen callScreen;
    private PersonalizeScreen personalizeScreen;
    private MenuScreen emailScreen;
    private MenuScreen helpScreen;
    private HotDealsScreen hotdealsScreen;
    private UpdateAlert updateAlert;
    private TrialNotice trialNotice;
    private static MainController instance;

    // singleton getter
    public static synchronized MainController getInstance() {
        if (instance == null)
            instance = new MainController();
        return instance;
    }

    // initialize and launch the timer thread
    private MainController() {
        // trialChecked is true only after a successful trial check. The notice then comes first,
        // and event 22 from it continues to the normal first screen.
        if (trialChecked) {
            trialNotice = new TrialNotice();
            currentScreen = trialNotice;
        } else {
            // display the home screen or a registration screen
            showInitialScreen();
        }
        // draw the current screen
        refreshDisplay();
        // start the timer
        thread = new Thread(this);
        // Set before start so the loop does not end on its first test.
        running = true;
        thread.start();
    }

    // show the appropriate initial screen
    private void showInitialScreen() {
        if (SyncManager.getInstance().registered) {
            showMainMenu();
        } else {
            registerScreen = new RegisterScreen(null, "In order to enable " +
                "all the features you must register.  Enter your mobile " +
                "number below.");
            currentScreen = registerScreen;
        }
    }

    // show the main menu
    private void showMainMenu() {
        // Each call builds a new HomeScreen, so identity tests against mainMenu match only the
        // newest one.
        mainMenu = null;
        mainMenu = new HomeScreen();
        currentScreen = mainMenu;
    }

    // determine whether the user is registered and either open or sync
    private void showHotDeals() {
        // Hot deals need registration. With a sync pending, "hotdeals" becomes the sync target,
        // and navigate routes that string back to this method afterwards.
        if (SyncManager.getInstance().registered) {
            // view a hot deal
            if (SyncManager.getInstance().needsSync) {
                // sync
                syncThenShow("hotdeals", true);
            } else {
                // display the hot deals
                hotdealsScreen = new HotDealsScreen();
                currentScreen = hotdealsScreen;
            }
        } else {
            // prompt the user to register
            registerScreen = new RegisterScreen(null, "To get the most out " +
                   "of ShopFinder you must complete the free registration. " +
                   "Please enter your public static final String mobile phone number");
            currentScreen = registerScreen;
        }
    }

    // periodically tick the current screen
    public final void run() {
        while (running) {
            // The lock is held only for the tick and released before sleeping, so events are not
            // blocked during the interval. Only MenuScreen instances are ticked.
            synchronized (this) {
                if (currentScreen != null) {
                    if (currentScreen instanceof MenuScreen)
                        ((MenuScreen) currentScreen).onShow();
                }
            }
            try {
                // An interrupt only cuts one sleep short; the loop keeps running while running is
                // true.
                Thread.sleep(AppProperties.tickMs);
            } catch (InterruptedException ex) {}
        }
    }

    // bind the next payload object and display the sync screen
    private void syncThenShow(Object target, boolean clearCookie) {
        // Every caller passes true except the sync that follows registration.
        if (clearCookie)
            HttpClient.cookie = null;
        syncScreen = new SyncScreen();
        // The sync screen is made current and drawn before startSync, so it is visible during the
        // sync. navigate dispatches on the same object types that are passed here as target.
        currentScreen = syncScreen;
        refreshDisplay();
        SyncManager.getInstance().startSync(target);
    }

    // display the Shopping List screen
    private void showMsl() {
        // Same flow as hot deals, with "msl" as the sync target.
        if (SyncManager.getInstance().registered) {
            // see if need to sync or just show the screen
            if (SyncManager.getInstance().needsSync) {
                // fetch the Shopping List files
                syncThenShow("msl", true);
            } else {
                // display the shopping list screen
                mslScreen = new ShoppingListScreen();
                currentScreen = mslScreen;
            }
        } else {
            // prompt the user to register
            registerScreen = new RegisterScreen(null, "Complete the free " +
                    "registration to access this feature.");
            currentScreen = registerScreen;
        }
    }

    // check the cached data before fetching new search results
    private void showSearch(StoreSettings storeSettings) {
        SearchResponseParser searchJob = new SearchResponseParser(storeSettings);
        // Copied before either branch, so the job carries it whether it is queued now or after a
        // sync.
        searchJob.path = storeSettings.resourcePath;
        // Unregistered users skip the freshness check and always see cached results. A registered
        // user with stale data syncs first, with storeSettings as the target so navigate comes
        // back here.
        if (SyncManager.getInstance().registered &&
                !SyncManager.getInstance().isSyncFresh()) {
            // missing local data
            syncThenShow(storeSettings, true);
        } else {
            // display previously downloaded results and existing cached data
            DownloadQueue.getInstance().enqueue(searchJob);
            resultsScreen = new SearchResults(searchJob);
            currentScreen = resultsScreen;
        }
    }

    // show the product details screen and start fetching the page
    private void showItem(PacketStream pageJob) {
        // A returnEvent of -1 means unset. It is filled from the screen the item was opened from:
        // 18 from the shopping list, 30 from hot deals, 4 otherwise. These equal the codes the
        // item screen branch uses to return to mslScreen, hotdealsScreen and offersScreen. The
        // value is set before the sync branch, so it survives a trip through the sync screen, when
        // currentScreen no longer names the origin.
        if (pageJob.returnEvent == -1) {
            pageJob.returnEvent = 4;
            if (currentScreen != null) {
                if (currentScreen == mslScreen) {
                    pageJob.returnEvent = 18;
                } else if (currentScreen == hotdealsScreen) {
                    pageJob.returnEvent = 30;
                }
            }

        }
        if (SyncManager.getInstance().registered &&
                !SyncManager.getInstance().isSyncFresh()) {
            // missing local data
            syncThenShow(pageJob, true);
        } else {
            // display previously downloaded results and existing cached data
            DownloadQueue.getInstance().enqueue(pageJob);
            // online is true only when the offer's distance is 0 and the item did not come from hot
            // deals, either by returnEvent 30 or because hot deals is still current.
            boolean online = false;
            if (pageJob.offer.distance == 0) {
                online = true;
                if (pageJob.returnEvent == 30 || currentScreen == hotdealsScreen)
                    online = false;
            }
            productScreen = new ProductScreen(pageJob, online, pageJob.returnEvent);
            currentScreen = productScreen;
        }
    }

    // bind the provided objects to the FriendSmsScreen once local data is ready
    private void showSendToFriend(ProductPacket sendJob) {
        // Unlike search and items, this method and showSendEmail check freshness without checking
        // registration.
        if (!SyncManager.getInstance().isSyncFresh()) {
            // missing local data
            syncThenShow(sendJob, true);
        } else {
            // display previously downloaded results and existing cached data
            DownloadQueue.getInstance().enqueue(sendJob);
            sendToFriendScreen = new FriendSmsScreen(sendJob);
            currentScreen = sendToFriendScreen;
        }
    }

    // bind the settings provided from the Product Details screen to a
    // new Email form screen
    private void showSendEmail(PacketBuffer emailJob) {
        if (!SyncManager.getInstance().isSyncFresh()) {
            // missing local data
            syncThenShow(emailJob, true);
        } else {
            // display previously downloaded results and existing cached data
            DownloadQueue.getInstance().enqueue(emailJob);
            emailScreen = new SendEmailScreen(emailJob);
            currentScreen = emailScreen;
        }
    }

    // show an alert that returns to the home screen when an error is
    // reported during an asynchronous download
    public final void showError(String errorMessage) {
        synchronized (this) {
            // mainMenu is null if no home screen has been built yet; the alert branch then builds
            // a new home screen.
            alertScreen = new AlertScreen("Session Setup Failed", errorMessage, mainMenu);
            currentScreen = alertScreen;
            refreshDisplay();
            // Cleared so later events no longer match the sync-screen branch.
            syncScreen = null;
        }
    }

    // show the updated version screen
    public final void showUpdateAlert(Object next) {
        synchronized (this) {
            updateAlert = new UpdateAlert(next);
            syncScreen = null;
            currentScreen = updateAlert;
            refreshDisplay();
        }
    }

    // dismiss the sync screen and display the appropriate screen
    public final void navigate(Object key) {
        synchronized (this) {
            // A null key, which is the sync target after registration, shows the home screen.
            if (key == null) {
                showMainMenu();
            } else if (key instanceof StoreSettings) {
                showSearch((StoreSettings) key);
            } else if (key instanceof PacketStream) {
                showItem((PacketStream) key);
            } else if (key instanceof ProductPacket) {
                showSendToFriend((ProductPacket) key);
            } else if (key instanceof PacketBuffer) {
                showSendEmail((PacketBuffer) key);
            } else if (key instanceof String) {
                String str = (String) key;
                if (str.equals("msl")) {
                    showMsl();
                } else if (str.equals("hotdeals")) {
                    showHotDeals();
                }
            }
            refreshDisplay();
            syncScreen = null;
        }
    }

    // stop the timer thread, save the settings and quit
    public final void exit() {
        // running is cleared first so the timer loop ends after its current sleep. Settings are
        // saved before notifyDestroyed.
        running = false;
        DownloadQueue.getInstance().stop();
        SyncManager.getInstance().saveSettings();
        // no screen is shown or routed to once the MIDlet has gone
        currentScreen = null;
        midlet.notifyDestroyed();
    }

    // respond to the specified event code from the active screen
    public final void handleEvent(int code, Object arg1, Object arg2, Object arg3, Object arg4) {
        // Events are ignored until some screen is current. The branches below are tested in order,
        // and the first identity match wins.
        if (currentScreen == null) return;
        synchronized (this) {
            // Code 32, and any event while a text input screen is current, install arg1 as the
            // screen unchecked. refreshDisplay shows it only if it is a MenuScreen or
            // TextInputScreen.
            if (code == 32) {
                // unconditional screen switch
                currentScreen = arg1;
            } else if (currentScreen instanceof TextInputScreen) {
                // non-standard screen switch
                currentScreen = arg1;
            } else if (currentScreen == registerScreen) {
                // On the Register Phone screen
                if (code == 14 && arg1 == null) {
                    // no request so show a generic registration screen
                    registerScreen = new RegisterScreen(null, "In order " +
                            "to enable all the features you must register.  " +
                            "Enter your mobile number below.");
                    currentScreen = registerScreen;
                } else if (code == 14) {
                    // queue the registration request
                    RequestJob regRequest = (RequestJob) arg1;
                    DownloadQueue.getInstance().enqueue(regRequest);
                    registerScreen = new RegisterScreen(regRequest, "");
                    currentScreen = registerScreen;
                } else if (code == 21) {
                    // sync, then display the main menu
                    SyncManager.getInstance().saveSettings();
                    syncThenShow(null, false);
                    registerScreen = null;
                } else if (code == 22) {
                    // display the main menu
                    showMainMenu();
                    registerScreen = null;
                }
            } else if (currentScreen == trialNotice) {
                if (code == 22) {
                    showInitialScreen();
                } else if (code == 3) {
                    exit();
                }
            } else if (currentScreen == syncScreen) {
                // Code 9 leaves the sync screen for home; the sync is not stopped here.
                if (code == 9) {
                    showMainMenu();
                    syncScreen = null;
                }
            } else if (currentScreen == hotdealsScreen) {
                if (code == 4) {
                    showMainMenu();
                } else if (code == 29) {
                    syncThenShow("hotdeals", true);
                } else if (code == 7) {
                    // display the deal
                    ResponseCache deal = (ResponseCache) arg1;
                    // The deal's offer key goes into the record and serves as the token.
                    // The "lastzip" setting goes into zip.
                    DataRecord record = new DataRecord(deal.offerKey, 0L, 0);
                    ServerSettings settings = new ServerSettings();
                    settings.data = SyncManager.getInstance().sessionId;
                    settings.token = deal.offerKey;
                    settings.productId = deal.productId;
                    settings.zip = SyncManager.getInstance().getSetting("lastzip");
                    settings.origin = 14;
                    PacketStream pageJob = new PacketStream(settings, record);
                    pageJob.path = settings.pageUrl;
                    showItem(pageJob);
                }
            } else if (currentScreen == updateAlert) {
                // navigate takes this lock again; Java monitors are reentrant, so the call does
                // not block.
                if (code == 22) {
                    // arg1 holds the next screen to display
                    navigate(arg1);
                }
            } else if (currentScreen == mainMenu) {
                if (code == 1) {
                    // display the Shopping List screen
                    showMsl();
                } else if (code == 2) {
                    // display the search options screen
                    searchScreen = new SearchScreen(null, false);
                    currentScreen = searchScreen;
                } else if (code == 19) {
                    // Personalization opens with 4 as its origin value, and only for registered
                    // users.
                    if (SyncManager.getInstance().registered) {
                        personalizeScreen = new PersonalizeScreen(4);
                        currentScreen = personalizeScreen;
                    } else {
                        // prompt the user to register
                        registerScreen = new RegisterScreen(null, "Complete the " +
                                "free registration to access this feature.");
                        currentScreen = registerScreen;
                    }
                } else if (code == 3) {
                    exit();
                } else if (code == 27) {
                    helpScreen = new HelpScreen();
                    currentScreen = helpScreen;
                } else if (code == 28) {
                    showHotDeals();
                }
            } else if (currentScreen == helpScreen) {
                // Any event from the help screen returns home.
                currentScreen = mainMenu;
                helpScreen = null;
            } else if (currentScreen == mslScreen) {
                if (code == 4) {
                    currentScreen = mainMenu;
                    mslScreen = null;
                } else if (code == 7) {
                    // arg1 to arg3 must be a byte[], a DataRecord and a Long, or the casts throw
                    // ClassCastException.
                    byte[] token = (byte[]) arg1;
                    DataRecord offer = (DataRecord) arg2;
                    Long sentDate = (Long) arg3;
                    ServerSettings settings = new ServerSettings();
                    settings.data = SyncManager.getInstance().sessionId;
                    settings.token = token;
                    PacketStream pageJob = new PacketStream(settings, offer);
                    pageJob.path = settings.viewUrl;
                    pageJob.sentDate = sentDate;
                    settings.messageType = 7;
                    settings.origin = 20;
                    showItem(pageJob);
                } else if (code == 19) {
                    personalizeScreen = new PersonalizeScreen(18);
                    currentScreen = personalizeScreen;
                    mslScreen = null;
                } else if (code == 8) {
                    searchScreen = new SearchScreen(null, false);
                    currentScreen = searchScreen;
                    mslScreen = null;
                }
            } else if (currentScreen == personalizeScreen) {
                // return back to the screen that this screen was evoked from
                int next = ((Integer) arg1).intValue();
                if (next == 18)
                    showMsl();
                else
                    currentScreen = mainMenu;
                personalizeScreen = null;
            } else if (currentScreen == searchScreen) {
                if (code == 4) {
                    // When fromProduct is set, back returns to the item screen instead of home.
                    if (searchScreen.fromProduct) {
                        searchScreen.fromProduct = false;
                        currentScreen = productScreen;
                    } else {
                        searchScreen = null;
                        showMainMenu();
                    }
                } else if (code == 8) {
                    StoreSettings storeSettings = new StoreSettings();
                    storeSettings.data = SyncManager.getInstance().sessionId;
                    storeSettings.keywords = (String) arg1;
                    storeSettings.zip = (String) arg2;
                    storeSettings.distance = (String) arg3;
                    // arg3 is stored under "lastdist" before the search starts.
                    SyncManager.getInstance().setSetting("lastdist", storeSettings.distance);
                    showSearch(storeSettings);
                } else if (code == 20) {
                    alertScreen = new AlertScreen("Bad Search",
                            "Please fill in the keyword AND zip code fields",
                            searchScreen);
                    currentScreen = alertScreen;
                }
            } else if (currentScreen == resultsScreen) {
                if (code == 8) {
                    // Returns to the same search screen instance, so its contents are kept.
                    currentScreen = searchScreen;
                    resultsScreen = null;
                } else if (code == 9) {
                    showMainMenu();
                    resultsScreen = null;
                } else if (code == 7) {
                    // show the details screen
                    ProductOffers product = (ProductOffers) arg1;
                    // resultsScreen is kept so back (4) returns to the same results.
                    offersScreen = new SearchResultsScreen(product);
                    currentScreen = offersScreen;
                }
            } else if (currentScreen == offersScreen) {
                if (code == 4) {
                    currentScreen = resultsScreen;
                    offersScreen = null;
                } else if (code == 7) {
                    // load the page for the selected item
                    DataRecord record = (DataRecord) arg1;
                    ServerSettings settings = new ServerSettings();
                    settings.data = SyncManager.getInstance().sessionId;
                    settings.token = record.key;
                    PacketStream pageJob = new PacketStream(settings, record);
                    pageJob.path = settings.pageUrl;
                    // These values differ by origin: 3/10 here, 7/20 from the shopping list, and
                    // 14 as origin from hot deals.
                    settings.messageType = 3;
                    settings.origin = 10;
                    showItem(pageJob);
                }
            } else if (currentScreen == productScreen) {
                if (code == 4) {
                    currentScreen = offersScreen;
                    productScreen = null;
                } else if (code == 30) {
                    currentScreen = hotdealsScreen;
                    productScreen = null;
                } else if (code == 18) {
                    // a new list screen, so an entry deleted on the item screen is gone
                    showMsl();
                    productScreen = null;
                } else if (code == 10) {
                    sendToFriendScreen = new SendToFriend((Product) arg1);
                    currentScreen = sendToFriendScreen;
                } else if (code == 13) {
                    callScreen = new CallConfirm((Product) arg1);
                    currentScreen = callScreen;
                } else if (code == 34) {
                    showMsl();
                } else if (code == 17) {
                    // get the current shopping list files
                    PacketStream job = (PacketStream) arg1;
                    // Event 17 stays on the item screen. It adds the item to the shopping list
                    // unless an entry's key equals job.offer.key byte for byte. A length
                    // mismatch counts as different, and an empty list always gets the new entry.
                    Header[] files = SyncManager.getInstance().getShoppingList();

                    // search the array for this product
                    boolean found = false;
                    for (int i = 0; i < files.length; i++) {
                        byte[] index = files[i].key;
                        byte[] model = job.offer.key;
                        boolean result = true;
                        if (model.length != index.length) {
                            result = false;
                        } else {
                            for (int j = 0; j < model.length; j++) {
                                if (model[j] != index[j]) {
                                    result = false;
                                    break;
                                }
                            }
                        }
                        if (result) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        // it wasnt found so add it to the shopping list
                        Header newEntry = new Header();
                        newEntry.name = job.product.name;
                        newEntry.key = job.offer.key;
                        newEntry.token = new byte[8];
                        newEntry.sender = "Myself";
                        newEntry.source = 1;
                        newEntry.price = (int) job.product.price;
                        newEntry.online = job.offer.distance == 0 && job.returnEvent != 30;
                        newEntry.user = "";
                        newEntry.date = System.currentTimeMillis();

                        // create a new array with an id for the new product
                        Header[] newFiles = new Header[files.length + 1];

                        // copy the old array into the new one
                        for (int i = 0; i < files.length; i++)
                            newFiles[i] = files[i];
                        newFiles[files.length] = newEntry;

                        // save the new array and set the needsSync flag so it gets uploaded
                        SyncManager.getInstance().saveShoppingList(newFiles);
                        // With needsSync true, the next showMsl or showHotDeals goes through the
                        // sync screen first.
                        SyncManager.getInstance().needsSync = true;
                    }
                } else if (code == 1) {
                    showMsl();
                } else if (code == 9) {
                    // return to the home screen
                    showMainMenu();
                    productScreen = null;
                } else if (code == 6) {
                    emailScreen = new EmailFormScreen((Product) arg1);
                    currentScreen = emailScreen;
                } else if (code == 23) {
                    registerScreen = new RegisterScreen(null, "In order to " +
                            "enable all the features you must register.  " +
                            "Enter your mobile number below.");
                    currentScreen = registerScreen;
                } else if (code == 24) {
                    searchScreen = new SearchScreen((String) arg1, true);
                    currentScreen = searchScreen;
                }
            } else if (currentScreen == callScreen) {
                if (code == 4) {
                    // return to the product screen
                    currentScreen = productScreen;
                    callScreen = null;
                } else if (code == 3 || code == 12) {
                    exit();
                }
            } else if (currentScreen == sendToFriendScreen) {
                if (code == 4) {
                    currentScreen = productScreen;
                    sendToFriendScreen = null;
                } else if (code == 10) {
                    // build the sms request and send it
                    SmsSettings request = new SmsSettings();
                    // arg1 and arg2 must encode to at most 16 bytes in the default charset, or
                    // arraycopy throws IndexOutOfBoundsException. Shorter values leave trailing
                    // zero bytes.
                    request.friendNumber = new byte[16];
                    request.senderNumber = new byte[16];
                    byte[] friendBytes = ((String) arg1).getBytes();
                    byte[] senderBytes = ((String) arg2).getBytes();
                    System.arraycopy(friendBytes, 0, request.friendNumber, 0, friendBytes.length);
                    System.arraycopy(senderBytes, 0, request.senderNumber, 0, senderBytes.length);
                    request.message = (String) arg3;
                    request.data = SyncManager.getInstance().sessionId;
                    request.offerKey = (byte[]) arg4;
                    ProductPacket sendJob = new ProductPacket(request);
                    sendJob.path = request.resourcePath;
                    showSendToFriend(sendJob);
                }
            } else if (currentScreen == emailScreen) {
                if (code == 4) {
                    currentScreen = productScreen;
                    emailScreen = null;
                } else if (code == 6) {
                    EmailSettings request = new EmailSettings();
                    request.data = SyncManager.getInstance().sessionId;
                    request.address = (String) arg1;
                    request.message = (String) arg3;
                    request.offerKey = (byte[]) arg4;
                    PacketBuffer emailJob = new PacketBuffer(request);
                    emailJob.path = request.resourcePath;
                    showSendEmail(emailJob);
                }
            } else if (currentScreen == alertScreen) {
                // acknowledge the message
                if (code == 4) {
                    // arg1 is the alert's return screen. When it is null, a new home screen is
                    // built.
                    if (arg1 == null)
                        showMainMenu();
                    else
                        currentScreen = (MenuScreen) arg1;
                    alertScreen = null;
                }
            }
            refreshDisplay();
        }
    }

    // display the message box
    public final void showAlert(String title, String message, MenuScreen returnScreen, String titleId) {
        // The default is resolved before taking the lock, and refreshDisplay runs after releasing
        // it.
        if (returnScreen == null) returnScreen = mainMenu;
        synchronized (this) {
            alertScreen = new AlertScreen(title, message, returnScreen);
            alertScreen.titleId = titleId;
            currentScreen = alertScreen;
        }
        refreshDisplay();
    }

    // show a message box that returns to the home screen
    public final void showAlert(String title, String message) {
        showAlert(title, message, null, null);
    }

    // make the current screen visible on the display
    private void refreshDisplay() {
        if (currentScreen != null) {

            // A new holder is made on every call. Nothing is shown when currentScreen is null or
            // of another type.
            DisplayHolder d = new DisplayHolder(Display.getDisplay(midlet));

            if (currentScreen instanceof MenuScreen) {
                // use the wrapper class
                MenuScreen theScreen = (MenuScreen) currentScreen;

                // change the current screen and force a paint
                d.display.setCurrent(theScreen);

                // remove any soft keys and set the command listener
                if (Platform.customSoftkeys)
                    theScreen.setFullScreenMode(true);

                // Each screen is its own command listener.
                theScreen.setCommandListener(theScreen);

            } else if (currentScreen instanceof TextInputScreen) {
                // use the wrapper class
                TextInputScreen newScreen = (TextInputScreen) currentScreen;

                // show the wrapped text box
                d.display.setCurrent(newScreen.textBox);
            }
        }
    }

    // handle an event with event data and three Objects
    public final void handleEvent(int code, Object arg1, Object arg2, Object arg3) {
        handleEvent(code, arg1, arg2, arg3, null);
    }

    // handle an event with event data and an Object
    public final void handleEvent(int code, Object arg1) {
        handleEvent(code, arg1, null, null, null);
    }

    // handle an event with no event data and no Objects
    public final void handleEvent(int code) {
        handleEvent(code, null, null, null, null);
    }

    // return true if this is a general back command
    static boolean isBackCommand(String cmd) {
        // True only for "Prev" or "Back", case-sensitive; null gives false.
        if (cmd != null)
            if (cmd.equals("Prev") || cmd.equals("Back"))
                return true;
        return false;
    }

    // check the trial period from the application properties and the record store
    public static void checkTrial(Slifter app) {
        // getAppProperty reads the JAD or manifest attribute. Only the exact value "true" runs the
        // check; anything else leaves every trial field unset.
        String isTrial = "drm-IsTrial";
        String trial = app.getAppProperty(isTrial);
        if (trial != null && trial.equals("true")) {
            String trialDaysKey = "drm-TrialDays";
            trialDays = app.getAppProperty(trialDaysKey);
            // A missing or empty trial days property falls back to 7 days.
            if (trialDays == null || trialDays.equals("")) trialDays = "7";
            String trialUpgradeKey = "drm-TrialUpgradeURL";
            trialUpgradeUrl = app.getAppProperty(trialUpgradeKey);
            if (trialUpgradeUrl == null ||trialUpgradeUrl.equals(""))
                trialUpgradeUrl = "http://www.vendor.example";
            boolean firstRun = false;

            // convert the trial days to milliseconds
            long trialLength = Integer.parseInt(trialDays) * 86400000L;
            try {
                // Opening with true creates the "drm" store if it does not exist.
                RecordStore rs = RecordStore.openRecordStore("drm", true);
                long startDate = 0l;
                try {
                    // Any failure reading record 1 counts as a first run, and the current time is
                    // stored as a new 8-byte record. In a new store that record gets id 1, which
                    // is the id read on later runs.
                    startDate = ByteFormat.bytesToLong(rs.getRecord(1));
                } catch (Exception e) {
                    // oops, there isnt a start date
                    firstRun = true;
                    startDate = System.currentTimeMillis();
                    byte[] buffer = ByteFormat.longToBytes(startDate);
                    rs.addRecord(buffer, 0, 8);
                }
                rs.closeRecordStore();

                // is the trial over or is this the first day
                if (startDate + trialLength < System.currentTimeMillis())
                    trialExpired = true;
                else if (firstRun)
                    trialWarning = true;
                // Reached only when the record store was read or written without error;
                // trialChecked then makes the constructor show the trial notice first.
                trialChecked = true;
            } catch (Exception e) {
                // On a record store error trialChecked stays false, so the trial notice is skipped
                // and both trial flags keep their current values.
                System.out.println("RMS error (" + e + ")");
            }
        }
    }

}
