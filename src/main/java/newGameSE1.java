/*
 * Runs a dice race on a 100-tile board between the player and an automatic opponent, with menus, a
 * saved game, a local score table, and HTTP download and upload of scores. newGameSE1 builds every
 * screen up front and gives each a reference to itself. Screens switch by setting tickTask.mode
 * and calling display.setCurrent, usually together. One Timer task calls the tick method of the
 * screen that the mode names. The two canvases repaint on each tick and run much of their menu and
 * game logic inside paint, so a requested change takes effect one repaint later. Scores and the
 * saved game sit in the shared SaveData object, whose save() NameEntryForm and MenuCanvas screen
 * 30 call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class newGameSE1 extends MIDlet
{
    /**
     * Holds the mode for the whole app, and every screen switch writes tickTask.mode, so this
     * field must always refer to the scheduled task. This first instance is never scheduled;
     * startApp swaps in a scheduled copy that carries the same mode.
     */
    TickTask tickTask=new TickTask(this);
    Timer timer= new Timer();
    MenuCanvas menuCanvas=new MenuCanvas(this);
    Display display;
    SaveData scoreStore=new SaveData();
    GlobalScoreForm globalScoreForm=new GlobalScoreForm(this);
    GameCanvas gameCanvas=new GameCanvas(this);
    /**
     * Field initializers run in order before the constructor body. scoreStore therefore exists
     * when NameEntryForm's constructor reads its saved details, while textDrawer is still null
     * during every one of these constructions.
     */
    NameEntryForm nameEntryForm= new NameEntryForm(this);
    ScoreSubmitForm scoreSubmitForm=new ScoreSubmitForm(this);
    BitmapFont textDrawer;



    public newGameSE1()
    {
        // The Display is fetched once here and reached by every screen through its midlet
        // reference.
        display=Display.getDisplay(this);
        // Fonts are loaded only after all screens exist, so no screen constructor can draw text.
        textDrawer=new BitmapFont();
        textDrawer.loadFonts();
    }



    public void startApp()
    {
      // A single task at a fixed 60 ms period drives every animation and timeout, so all "ticks"
      // counted elsewhere are 60 ms steps. For example, ten ticks are 600 ms of real time.
      // pauseApp cancels the timer, whose task can't be scheduled again, and leaves a new timer,
      // so each start schedules a new task that keeps the mode; a resume goes on with the screen
      // that was shown.
      TickTask task=new TickTask(this);
      task.mode=tickTask.mode;
      tickTask=task;
      timer.schedule(tickTask,0l,60l);

        // On the first start nothing is shown yet, and the menu canvas opens at screen 0, the
        // intro bar.
        if(display.getCurrent()==null)
            display.setCurrent(menuCanvas);

    }


   public void pauseApp()
   {
       timer.cancel();
       timer=new Timer();
   }


   public void destroyApp(boolean unconditional)
   {
       // Only the timer is stopped. Nothing is saved here.
       timer.cancel();
   }


   //This form displays global highscores.


    static class GlobalScoreForm extends Form implements CommandListener
    {
        /**
         * The alert is built once and is shown for 3000 ms over the menu whenever a fetch fails.
         */
        GlobalScoreForm( newGameSE1 midlet)
        {
            super("Global Scorecard");
            this.midlet=midlet;
            this.backCommand=new Command("Back",Command.BACK,1);
            this.errorAlert=new Alert("Connection Error");
            this.errorAlert.setString("Couldn't retrieve data from the server.");
            this.errorAlert.setType(AlertType.ERROR);
            this.errorAlert.setTimeout(3000);
            setCommandListener(this);
        }



        /**
         * Called on each tick while the mode is 2. MenuCanvas sets state to 1; the first tick
         * appends the wait text and later ticks count state up, so the fetch starts on the tenth
         * tick, about 540 ms after the text was added, leaving time for it to be painted. The
         * fetch blocks the timer thread, so no other tick of any screen runs until it returns. On
         * success parseScores sets state to 0, which stops the counting.
         */
        public void tick()
        {
            if(state==FETCH_STATE)
            {
                fetchScores();
            }
            if(state==1)
            {
                append("Please wait while retrieving online scores...");
            }
            // After a failed fetch, state stays at 10 and is raised to 11 here, but the error path
            // has already set mode 0. tick is then not called again until the next request resets
            // state to 1.
            if (state>0)
            {
                state++;
            }
        }




        public void fetchScores()
        {
            try
            {
                // A fresh table and buffer are made on each fetch, so no rows from an earlier
                // fetch remain. The extra row takes whatever a trailing separator opens after
                // ROW_COUNT records.
                this.scoreTable= new String [ROW_COUNT+1][2];
                this.rawData="";
                // Asks the score server for the top ROW_COUNT entries. The reply is read whole
                // into rawData as name and score fields.
                HttpConnection connection=(HttpConnection)Connector.open("http://www.tidepoolgames.example/backend/globalhighscore.asp?game=HumanRace&series=SE1&top="+ROW_COUNT+"");
                InputStream stream=connection.openInputStream();
                // The content type and status code are read but not compared, so whatever body
                // arrives is parsed.
                connection.getType();
                int length=(int)connection.getLength();
                connection.getResponseCode();
                // When the server sends a Content-Length, the body is read until all of it has
                // come. Otherwise the stream is read byte by byte until -1.
                if(length>0)
                {
                    // readFully blocks until length bytes have arrived. If the stream ends first
                    // it throws, and the error path below runs.
                    byte[] bytes=new byte[length];
                    new DataInputStream(stream).readFully(bytes);
                    for(int i=0;i<bytes.length;i++)
                    {
                        // Each byte is appended as one char, with no character decoding.
                        this.rawData=this.rawData+(char)bytes[i];
                    }
                }
               else
                {
                    int nextByte=0;
                    // With no length given, bytes are read one at a time until the server closes
                    // the stream and read returns -1.
                    while((nextByte=stream.read())!=-1)
                    {
                        this.rawData=this.rawData+(char)nextByte;
                    }
                }
                stream.close();
                connection.close();
                // Reached only after the whole body is in rawData.
                parseScores();
            }
            catch(Exception error)
            {
                // Errors from opening or reading the connection land here, because parseScores
                // catches its own. The menu screen and tick mode 0 are restored, and the alert
                // shows before the menu returns. Clearing the items removes the wait text, so the
                // next visit starts empty.
                midlet.menuCanvas.screen=MenuCanvas.MAIN_MENU;
                midlet.tickTask.mode=0;
                midlet.display.setCurrent(this.errorAlert,midlet.menuCanvas);
                while(size()>0)
                {
                    delete(size()-1);
                }
                error.printStackTrace();
            }
        }


        /**
         * Splits rawData on "~~" into name and score cells: the column toggles at each separator,
         * and the row advances after a score. For example, "Ann~~12~~Bob~~9" gives rows [Ann,12]
         * and [Bob,9]. The form is then rebuilt with one line per filled row, Back is added, and
         * state 0 stops tick from counting. Any exception while splitting ends the method with
         * nothing shown beyond what was already there.
         */
        private void parseScores()
        {
            try
            {
                // Removes the wait message, the only item at this point.
                delete(0);
                int row=0;
                int col=0;
                scoreTable[row][col]="";
                for (int i=0;i<rawData.length();i++)
                {
                    // Two tildes in a row form a separator. The i++ below skips the second tilde
                    // so it isn't read again.
                    if(rawData.charAt(i)=='~'&& rawData.charAt(i+1)=='~')
                    {
                        if(col==1)
                        {
                            // After a score, the next name opens a new row.
                            row++;
                            col=0;
                        }
                        else
                        {
                            col++;
                        }
                        // Each new cell starts as an empty string so that appending never starts
                        // from null. Cells that are never reached stay null.
                        scoreTable[row][col]="";
                        i++;
                    }
                    else
                    {
                        scoreTable[row][col]=scoreTable[row][col]+rawData.charAt(i);
                    }
                }
                try
                {
                    // Clears anything left on the form, so it holds only the heading and the rows.
                    while(size()>0)
                    {
                        delete(size()-1);
                    }
                    append("Top "+ROW_COUNT+" scores"+"\n");
                    for (int i=0;i<ROW_COUNT;i++)
                    {
                        // Rows whose name never got filled stay null and are skipped, as is the
                        // empty row with no score that a trailing separator opens, so fewer
                        // than ROW_COUNT lines may show. The displayed rank still uses the row
                        // index, i.e. its position in the server's list.
                        if(scoreTable[i][0]==null||scoreTable[i][0].length()==0&&scoreTable[i][1]==null)
                        {
                           continue;
                        }
                        else
                        {
                            // Ranks count from 1, so row 0 shows as "1. name - score".
                            append(""+(i+1)+". "+scoreTable[i][0]+" - "+scoreTable[i][1]+"\n");
                        }
                    }
                }
                catch(Exception error )
                {
                    error.printStackTrace();
                }
                // Back appears only once the list is ready. Setting state to 0 makes later ticks
                // do nothing while the form stays in mode 2.
                addCommand(backCommand);
                state=0;
            }
            catch(Exception error)
            {

            }
        }


        /**
         * Back returns to the main menu and hands ticks to it. The items and the Back command are
         * removed, so a later visit starts with only the wait text and gets no Back until its list
         * arrives.
         */
        public void commandAction(Command command,Displayable displayable)
        {
            if(command==backCommand)
            {
                midlet.menuCanvas.screen=MenuCanvas.MAIN_MENU;
                midlet.tickTask.mode=0;
                midlet.display.setCurrent(midlet.menuCanvas);
                while(size()>0)
                {
                    delete(size()-1);
                }
                removeCommand(backCommand);
            }
        }


        /**
         * 0 means idle. Values 1 to 10 count ticks toward the fetch at FETCH_STATE.
         */
        int state;
        public static final int FETCH_STATE=10;
        public static final int ROW_COUNT=10;
        public static final int ERROR_STATE=2;
        private String[][] scoreTable;
        private String rawData;
        private Command backCommand;
        private Alert errorAlert;
        private final newGameSE1 midlet;
    }




    // This form is simply used to get the players name, that will be displayed along with the score

    static class NameEntryForm extends Form implements CommandListener
    {
        /**
         * Pre-fills the fields from the string last saved by commandAction, in the form
         * "name::email::country::". Each "::" ends one field, and the loop stops when savedFields,
         * which has room for four, is full, since a value holding "::" splits into more fields.
         */
        NameEntryForm( newGameSE1 midlet)
        {
            super("Submit your score");
            this.midlet=midlet;
            this.savedFields=new String[4];
            okCommand = new Command("OK",Command.SCREEN,1);
            cancelCommand = new Command("Cancel",Command.CANCEL,1);
            nameField = new TextField("Your name:","",15,TextField.ANY);
            emailField=new TextField("Email:","",30,TextField.ANY);
            countryField=new TextField("Country:","",15,TextField.ANY);
            if (midlet.scoreStore.playerDetails!=null&&midlet.scoreStore.playerDetails!="")
            {
                this.savedData=midlet.scoreStore.playerDetails;
                int i=0;
                while(i<savedFields.length&&this.savedData.indexOf("::")!=-1)
                {
                    // Takes the text up to the first "::" as the next field. The line after it
                    // drops that field and its separator from savedData.
                    savedFields[i]=savedData.substring(0,this.savedData.indexOf("::"));
                    savedData=savedData.substring(savedData.indexOf("::")+2);
                    i++;
                }
                nameField.setString(savedFields[0]);
                emailField.setString(savedFields[1]);
                email=savedFields[1];
                countryField.setString(savedFields[2]);
                country=savedFields[2];
            }
            // The form is built once and reused, so on later visits the text fields still hold
            // what was last typed or loaded.
            addCommand(okCommand);
            addCommand(cancelCommand);
            append(nameField);
            append(emailField);
            append(countryField);
            setCommandListener(this);
        }



        // This method inserts the new score at the right position in the local high score table.

        void insertScore()
        {
            // Finds the first entry strictly below gamesWon. Ties keep their place above the new
            // score, and if no entry is lower nothing is inserted. Slot i then carries values
            // down: each pass swaps slot i with slot j+1, so the old entries move down one place
            // and the last one drops off. With scores 9,7,5,3,1 and 6 wins, i is 2; the passes
            // give 9,7,3,5,1 and then 9,7,1,5,3, and writing 6 into slot 2 gives 9,7,6,5,3.
            for(int i=0;i<midlet.scoreStore.scores.length;i++)
            {
                if (midlet.scoreStore.scores[i]<midlet.gameCanvas.gamesWon)
                {
                    for(int j=i;j<midlet.scoreStore.scores.length-1;j++)
                    {
                        int tempScore=midlet.scoreStore.scores[j+1];
                        String tempName=midlet.scoreStore.playerNames[j+1];

                        midlet.scoreStore.scores[j+1]=midlet.scoreStore.scores[i];
                        midlet.scoreStore.playerNames[j+1]=midlet.scoreStore.playerNames[i];

                        midlet.scoreStore.scores[i]=tempScore;
                        midlet.scoreStore.playerNames[i]=tempName;
                    }
                    midlet.scoreStore.scores[i]=midlet.gameCanvas.gamesWon;
                    // Uses this.name, which commandAction sets before it calls insertScore.
                    midlet.scoreStore.playerNames[i]=this.name;
                    return;
                }
            }
        }


        /**
         * OK with an empty name does nothing and leaves the form open. Otherwise the score is
         * inserted locally, the details are saved, and then the screen goes either to online
         * submission or to the main menu, depending on submitOnline.
         */
        public void commandAction(Command command,Displayable displayable)
        {
            if(command==okCommand)
            {
                if (nameField.getString().length()!=0)
                {
                    // The score is the running count of games won, which GameCanvas takes from the
                    // store and raises on each win.
                    this.score=midlet.gameCanvas.gamesWon;
                    this.name=nameField.getString();
                    this.email=emailField.getString();
                    this.country=countryField.getString();
                    // Must follow the assignment of name, since insertScore writes this.name into
                    // the table.
                    insertScore();
                    // Uses the "name::email::country::" layout that the constructor splits.
                    midlet.scoreStore.playerDetails=this.name+"::"+this.email+"::"+this.country+"::";
                    // The table and details are saved before any network attempt, so a failed
                    // upload loses nothing locally.
                    midlet.scoreStore.save();
                    // submitOnline is set by MenuCanvas.keyPressed on screen 23: true for '*', false
                    // for '#' (local table only).
                    if(this.submitOnline)
                    {
                        // Mode 3 lets ScoreSubmitForm count its wait ticks. showResult fills the
                        // form before it is shown.
                        midlet.tickTask.mode=3;
                        midlet.scoreSubmitForm.showResult(this.score,this.name);
                        midlet.display.setCurrent(midlet.scoreSubmitForm);
                    }
                    else
                    {
                        // Tick mode is already 0 here, because the menu canvas was showing in mode
                        // 0 when this form opened.
                        midlet.menuCanvas.screen=MenuCanvas.MAIN_MENU;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }
                }
            }
            if(command==cancelCommand)
            {
                // Cancel leaves the score table and the saved details unchanged.
                midlet.menuCanvas.screen=MenuCanvas.MAIN_MENU;
                midlet.display.setCurrent(midlet.menuCanvas);
            }
        }


        private Command okCommand;
        private Command cancelCommand;
        private TextField nameField;
        private TextField emailField;
        private TextField countryField;
        private String savedData;
        private String[] savedFields;
        private final newGameSE1 midlet;
        /**
         * email and country are read by ScoreSubmitForm, both for its summary and for the upload
         * query.
         */
        String email;
        String country;
        String name;
        int score;
        boolean submitOnline;
    }




    //this class submits the score along with user details to a server


    static class ScoreSubmitForm extends Form implements CommandListener
    {
        /**
         * Only Cancel is attached at first. showResult adds OK, and a failed upload swaps OK for
         * Try Again.
         */
        ScoreSubmitForm( newGameSE1 midlet)
        {
            super("Submit Points");
            this.midlet=midlet;
            okCommand=new Command("OK",Command.SCREEN,1);
            retryCommand=new Command("Try Again",Command.SCREEN,1);
            cancelCommand=new Command("Cancel",Command.CANCEL,1);
            addCommand(cancelCommand);
            setCommandListener(this);
        }


        /**
         * waitTicks is 0 when idle. OK or Try Again sets it to 1 and each tick counts it up, so
         * the upload starts nine ticks later, about 540 ms, once the wait text can be painted. The
         * count keeps rising past 10, so submitScore runs only once per attempt.
         */
        void tick()
        {
            if(waitTicks>0)
            {
               waitTicks++;
            }
            if(waitTicks==10)
            {
                submitScore();
            }
        }



        //This method sends the score, name, email and country details to the server

        void submitScore()
        {
            try
            {
                // Spaces in the name become '_' before encoding, and name, email and country are
                // each percent-encoded into the query. The request runs on the timer thread, so
                // other ticks wait until it returns.
                HttpConnection connection = (HttpConnection)Connector.open("http://www.tidepoolgames.example/backend/scoresubmission.asp?game=HumanRace&name=" + encode(playerName.replace(' ', '_')) + "&score=" + score+"&series=SE1"+"&email="+encode(this.midlet.nameEntryForm.email)+"&country="+encode(this.midlet.nameEntryForm.country));
                // The status is read to complete the request but is not compared, so any response
                // counts as submitted and returns to the menu.
                connection.getResponseCode();
                connection.close();
                // Success clears the summary and both possible commands, so the form is empty for
                // the next score.
                while (size() > 0)
                        delete(size() - 1);
                   removeCommand(okCommand);
                   removeCommand(retryCommand);
                   midlet.menuCanvas.screen=MenuCanvas.MAIN_MENU;
                   midlet.tickTask.mode=0;
                   midlet.display.setCurrent(midlet.menuCanvas);
            }
                catch (Exception ex)
                {
                    // Any failure, including an IOException from encode, swaps OK for Try Again,
                    // leaves only the failure text, and resets submitCount so the next press is
                    // accepted. waitTicks stays above 10 until Try Again sets it back to 1.
                    ex.printStackTrace();
                    removeCommand(okCommand);
                    addCommand(retryCommand);
                    while (size() >= 1)
                        delete(size() - 1);
                    submitCount = 0;
                    append("Connection Failed\n");
                }
        }



        /**
         * Percent-encodes a query value as UTF-8, so that what the player typed can't end or add a
         * parameter; letters, digits and "-_.~" stay as they are.
         */
        static String encode(String value) throws IOException
        {
            byte[] bytes=value.getBytes("UTF-8");
            StringBuffer encoded=new StringBuffer();
            for(int i=0;i<bytes.length;i++)
            {
                // Masking with 0xff makes bytes of 0x80 and above positive, so they reach the
                // escape branch as values 128 to 255.
                int b=bytes[i]&0xff;
                if((b>='a'&&b<='z')||(b>='A'&&b<='Z')||(b>='0'&&b<='9')||"-_.~".indexOf(b)!=-1)
                {
                    encoded.append((char)b);
                }
                else
                {
                    // OR-ing in 0x100 gives three hex digits, and dropping the first leaves two
                    // with any leading zero kept. Byte 0x0A gives "10a", then "0A", so "%0A"; a
                    // space gives "%20".
                    encoded.append('%').append(Integer.toHexString(0x100|b).substring(1).toUpperCase());
                }
            }
            return encoded.toString();
        }



        /**
         * submitCount lets only the first OK or Try Again of an attempt start the wait; further
         * presses just raise the count. It returns to 0 on Cancel, on failure and in showResult.
         */
        public void commandAction(Command command, Displayable displayable)
        {
            if (command ==cancelCommand)
            {
                // Cancel clears the form and its commands. waitTicks is not reset here, but mode 0
                // stops the ticking and showResult clears it before the next use.
                while (size() > 0)
                        delete(size() - 1);
                    removeCommand(okCommand);
                    removeCommand(retryCommand);
                    submitCount = 0;
                    midlet.menuCanvas.screen=MenuCanvas.MAIN_MENU;
                    midlet.tickTask.mode=0;
                    midlet.display.setCurrent(midlet.menuCanvas);
            }
            else if (command == okCommand)
            {
                submitCount++;
                if (submitCount == 1)
                {
                    waitTicks = 1;
                    // The wait text is appended under the summary that showResult wrote.
                    append("Submiting your score please wait...");
                }
            }
            else if (command == retryCommand)
            {
                submitCount++;
                if (submitCount == 1)
                {
                    waitTicks = 1;
                    // Keeps the first item, the "Connection Failed" line, above the new wait text.
                    while (size() > 1)
                        delete(size() - 1);
                    append("Submiting your score please wait...");
                }
            }
        }


        /**
         * Called by NameEntryForm just before this form is shown. It appends without clearing,
         * relying on the clearing done by the success path or by Cancel.
         */
        void showResult(int score,String name)
        {
            this.score = score;
            // Resetting the counters here undoes anything left by a cancelled or failed earlier
            // attempt.
            waitTicks = 0;
            submitCount = 0;
            playerName = name;
            append("Name: " + name + "\nEmail: "+midlet.nameEntryForm.email+ "\nContrystr: "+midlet.nameEntryForm.country+"\nScore: " +this.score+"\n");
            // OK is added once per showResult. Cancel stays on from the constructor.
            addCommand(okCommand);
        }


        int getScore(){return score;}

        private String playerName;
        private int score;
        public int waitTicks;
        private Command cancelCommand;
        private Command okCommand;
        private Command retryCommand;
        private TextField nameField;
        private int submitCount;
        private final newGameSE1 midlet;
    }

    static class MenuCanvas extends Canvas
    {
        /**
         * All text is built and the menu images are loaded at creation, so the first paint has its
         * art ready.
         */
        MenuCanvas(newGameSE1 midlet)
        {
            this.midlet = midlet;
            // Order matters: advanceScreen maps entry i to screen 10+i, so these six entries lead
            // to screens 10 to 15. Entry 0 is renamed "Continue Game" while a paused game can be
            // resumed.
            mainMenuItems = new String[]
                     {
                         "Start Game", "Instructions", "Top Score", "Global Scorecard", "About Tidepool Games", "Exit"
                     };
            retrievalText = new String[]
                     {
                         "Retrieval of Global", "Scorecard will ", "depend on carrier", "networks and handset", "compatibility"
                     };
            didYouKnowText = new String[]
                     {
                         "Did you know that", "Fugu is a fatal", "delicacy? Now", "experience the same", "heart pounding but", "yet deliciously", "prepared menu of", "games @", "www.tidepoolgames.example.", "What r u waiting", "for?Get Hooked!"
                     };
            submitText = new String[]
                     {
                         "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"
                     };
            // Entry i leads to screen 30+i, so the five entries reach screens 30 to 34.
            pauseMenuItems = new String[]
                     {
                         "Save Game", "Continue Game", "New Game", "Main menu", "Exit"
                     };
            // Entry 0 leads to screen 40 (character choice) and entry 1 to screen 41 (load the
            // saved game).
            newOrContinueItems = new String[]
                          {
                            "New Game", "Continue Game"
                          };
           storyText = new String[]
                  {
                        "The race to get to", "the top of the", "evolutionary ladder", "is a competitive", "one,which has pit", "man v/s woman in an", "unending debate over","the centuries on who","stands at the top...","high in the hills,","hidden The HUMAN","RACE puts this","debate to rest."
                  };
           instructionsText= new String[] {"Press 5 / Joystick","to roll the dice","to move forward.","If you are lucky","you get to a ladder","for a fast track up","the evolutionary","board. Get unlucky","and you could start"
                                                ,"again at the bottom","of the evolutionary","chain. Reach the top","first to win"};
           manStoryText=new String[]{"Start the race","as a caveman and","work your way up","the evolutionary","ladder"};
           womanStoryText=new String[]{"Start the race as a","cavewoman and work","your way up the","evolutionary ladder"};
            loadImages();
        }



        /**
         * An image that fails to load stops the loading at that point. The images after it keep
         * their old values, and the error is only printed.
         */
        void loadImages()
        {
            try
            {
                logoImage = Image.createImage("/fuguLogo.png");
                gameLogo = Image.createImage("/gamelogo.png");
                pressButton = Image.createImage("/pess.png");
                menuButton = Image.createImage("/menuBtn.png");
                manImage = Image.createImage("/man.png");
                womanImage = Image.createImage("/woman.png");
                arrowImage = Image.createImage("/arrow.png");
                leftArrow = Image.createImage("/left1.png");
                rightArrow = Image.createImage("/right1.png");
                plugImage =Image.createImage("/plug.png");
            }
            catch (Exception ex)
            {
               System.out.print(ex);
            }
        }

        /**
         * Frees the menu art before the game loads its own images. pressButton is not cleared,
         * because GameCanvas.paint draws it in its message box while the game runs.
         */
        void unloadImages()
        {
            logoImage = null;
            gameLogo = null;
            menuButton = null;
            manImage = null;
            womanImage = null;
            arrowImage = null;
            leftArrow = null;
            rightArrow = null;
            plugImage = null;
        }


        /**
         * Draws the screen named by screen, and for several numbers also acts: the pause-menu
         * actions, continue, new game and exit do their work here and move on. A request made in
         * keyPressed therefore takes effect on the next repaint, which tick asks for every 60 ms
         * in mode 0. Numbers without a case draw only the black background.
         */
        public void paint(Graphics graphics)
        {
            graphics.setColor(0, 0, 0);
            // Clears a 250 px square behind every screen. The layouts below are centred on x 64.
            graphics.fillRect(0, 0, 250, 250);
            switch (screen)
            {
                case 0:
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 128, 128);
                    // The bar grows 5 px per paint, and the screen moves on when it reaches
                    // exactly 70. The intro therefore lasts 14 paints, about 840 ms when each tick
                    // yields one paint.
                    introProgress = introProgress + 5;
                    graphics.drawImage(logoImage, 64, 64, 3);
                    graphics.setColor(255, 0, 0);
                    // A red 70 px track is drawn first, with the black bar of introProgress pixels
                    // over it.
                    graphics.fillRect(28, 110, 70, 8);
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(28, 110, introProgress, 8);
                    if (introProgress == 70)
                    {
                        screen = 1;
                        introProgress = 0;
                    }
                    break;

                case 1:
                    // Screen 1 stays until '5', select or '*' calls advanceScreen.
                    graphics.drawImage(gameLogo, 0, 0, 20);
                    break;

                case MAIN_MENU:
                    drawMenu(graphics, mainMenuItems);
                    break;

                case GAME_MENU:
                    drawMenu(graphics, pauseMenuItems);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                default:
                    break;

                case 10:
                    // pausedByKey is set when the game was paused with '*'. Screen 10 then resumes
                    // that game at once, whether reached from the main menu's first entry or from
                    // the pause menu's Continue Game, instead of showing the story.
                    if (midlet.gameCanvas.pausedByKey)
                    {
                        // Swaps menu images for game images before the game canvas is shown. Tick
                        // mode 1 restarts the game ticks.
                        unloadImages();
                        midlet.gameCanvas.loadImages();
                        midlet.gameCanvas.paused = false;
                        midlet.tickTask.mode = 1;
                        midlet.gameCanvas.pausedByKey = false;
                        midlet.display.setCurrent(midlet.gameCanvas);
                        break;
                    } else
                    {
                        drawTextBlock(graphics, storyText, 64, 10, 8);
                        graphics.drawImage(pressButton, 64, 120, 3);
                        break;
                    }


                case 11:
                    drawTextBlock(graphics, instructionsText, 64, 10, 8);
                    break;

                case 12:
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 128, 128);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("Top Score", 64, 15, 17);
                    // The table reads entries 0 to 4, so the score store must hold at least five.
                    String pos[] = {
                        "Top5", "1", "2", "3", "4", "5"
                    };
                    String playerName[] = {
                        "Name", midlet.scoreStore.playerNames[0], midlet.scoreStore.playerNames[1], midlet.scoreStore.playerNames[2], midlet.scoreStore.playerNames[3], midlet.scoreStore.playerNames[4]
                    };
                    String topScore[] = {
                        "Score", "" + midlet.scoreStore.scores[0], "" + midlet.scoreStore.scores[1], "" + midlet.scoreStore.scores[2], "" + midlet.scoreStore.scores[3], "" + midlet.scoreStore.scores[4]
                    };
                    graphics.setColor(0xffffff);
                    graphics.drawRoundRect(10, 35, 108, 88, 30, 30);
                    for (int i = 0; i < playerName.length; i++)
                    {
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        graphics.setColor(255, 255, 255);
                        // Rows are 14 px apart starting at y 40, and row 0 is the header.
                        graphics.drawString(pos[i], 30, 40 + i * 14, 17);
                        graphics.drawString(playerName[i], 60, 40 + i * 14, 17);
                        graphics.drawString(topScore[i], 96, 40 + i * 14, 17);
                        graphics.setColor(255, 255, 255);
                    }

                    // Each separator line falls 10 px below a row's top, between that row and the
                    // next.
                    for (int i = 0; i < playerName.length - 1; i++)
                        graphics.drawLine(10, 50 + i * 14, 118, 50 + i * 14);

                    break;

                case 13:
                    drawTextBlock(graphics, retrievalText, 64, 40, 8);
                    graphics.setColor(255, 0, 0);
                    // Back sits on the right and Continue on the left, matching '#' and '*' in
                    // keyPressed.
                    midlet.textDrawer.drawLabel(graphics, "Back", 110, 120, 20);
                    midlet.textDrawer.drawLabel(graphics, "Continue", 30, 120, 20);
                    break;

                case 14:
                    drawTextBlock(graphics, didYouKnowText, 64, 20, 8);
                    break;

                case 15:
                    // Exit runs from paint: destroyApp stops the timer, and then the MIDlet ends.
                    midlet.destroyApp(false);
                    midlet.notifyDestroyed();
                    break;

                case 20:
                    drawMenu(graphics, newOrContinueItems);
                    break;

                case END_SCORE:
                    midlet.textDrawer.drawLabel(graphics, "You won...", 64, 40, 20);
                    midlet.textDrawer.drawLabel(graphics, "or did you?", 64, 50, 20);
                    midlet.textDrawer.drawLabel(graphics, "it's the end of", 64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics, "the human race", 64, 70, 20);
                    graphics.drawImage(pressButton, 64, 202, 3);
                    break;


                case END_NO_SCORE:
                    midlet.textDrawer.drawLabel(graphics, "You lose!", 64, 40, 20);
                    midlet.textDrawer.drawLabel(graphics, "it's the end of", 64, 50, 20);
                    midlet.textDrawer.drawLabel(graphics, "the human race", 64, 60, 20);
                    graphics.drawImage(pressButton, 64, 202, 3);
                    break;

                case 23:
                    // Yes on the left matches '*' (online submission), and No on the right matches
                    // '#' (local table only).
                    drawTextBlock(graphics, submitText, 64, 30, 12);
                    graphics.setColor(255, 0, 0);
                    midlet.textDrawer.drawLabel(graphics, "No", 110, 120, 20);
                    midlet.textDrawer.drawLabel(graphics, "Yes", 20, 120, 20);
                    break;

                case 24:
                    // moves counts only the player's own rolls, and gamesWon was raised by
                    // GameCanvas.tick before it switched here.
                    String status = "You won in " + midlet.gameCanvas.moves + " moves";
                    midlet.textDrawer.drawText(graphics, status, 64, 40, 20, 0, midlet.textDrawer.fontImage);
                    status = "Total games won " + midlet.gameCanvas.gamesWon;
                    midlet.textDrawer.drawText(graphics, status, 64, 50, 20, 0, midlet.textDrawer.fontImage);
                    break;

                // Saves a game in progress into the score store's fields of the same names. Case 41
                // reads the same fields back, so the two must stay in step.
                case 30:
                    midlet.scoreStore.moves = midlet.gameCanvas.moves;
                    midlet.scoreStore.player1Pos = midlet.gameCanvas.player1Pos;
                    midlet.scoreStore.player2Pos = midlet.gameCanvas.player2Pos;
                    midlet.scoreStore.characterChoice = characterChoice;
                    midlet.scoreStore.seconds = midlet.gameCanvas.seconds;
                    midlet.scoreStore.minutes = midlet.gameCanvas.minutes;
                    midlet.scoreStore.hours = midlet.gameCanvas.hours;
                    midlet.scoreStore.gamesWon = midlet.gameCanvas.gamesWon;
                    midlet.scoreStore.save();
                    // Clearing pausedByKey and restoring "Start Game" means the next Start Game
                    // shows the story and the new/continue choice instead of resuming.
                    midlet.gameCanvas.pausedByKey = false;
                    mainMenuItems[0] = "Start Game";
                    selectedIndex = 0;
                    screen = MAIN_MENU;
                    break;

                case 31:
                    // Continue Game: screen 10 still sees pausedByKey set, so it resumes the game.
                    screen = 10;
                    break;

                case 32:
                    // New Game: clearing pausedByKey makes screen 10 show the story, which leads
                    // to the new/continue choice.
                    midlet.gameCanvas.pausedByKey = false;
                    screen = 10;
                    break;

                case 33:
                    // Main menu keeps pausedByKey and the "Continue Game" label, so the game can
                    // still be resumed from there.
                    selectedIndex = 0;
                    screen = MAIN_MENU;
                    break;

                case 34:
                    // Exits through screen 15 without saving.
                    screen = 15;
                    break;

                case 40:
                    // A value of 0 makes the player drive player one, shown as the man, and 1
                    // makes the player drive player two, the woman. GameCanvas compares this value
                    // with turnCount's parity to tell whose roll belongs to the player.
                    if (characterChoice == 0)
                    {
                        graphics.drawImage(manImage, 64, 20, 17);
                        // The arrow points toward the other character, right from the man and left
                        // from the woman, matching the keys that switch between them.
                        graphics.drawImage(rightArrow, 90, 32, 20);
                        drawTextBlock(graphics, manStoryText, 64, 70, 10);
                    } else
                    if (characterChoice == 1)
                    {
                        graphics.drawImage(womanImage, 64, 20, 17);
                        graphics.drawImage(leftArrow, 20, 32, 20);
                        drawTextBlock(graphics, womanStoryText, 64, 70, 10);
                    }
                    break;

                case 41:
                    // Loads the saved game over a reset board. resetGame must come first, since it
                    // zeroes the fields restored below. turnCount is not saved; it is set so that
                    // the first turn is the player's, 0 for character 0 and 1 for character 1.
                    unloadImages();
                    midlet.gameCanvas.loadImages();
                    midlet.gameCanvas.paused = false;
                    midlet.gameCanvas.resetGame();
                    midlet.gameCanvas.moves = midlet.scoreStore.moves;
                    midlet.gameCanvas.player1Pos = midlet.scoreStore.player1Pos;
                    midlet.gameCanvas.player2Pos = midlet.scoreStore.player2Pos;
                    characterChoice = midlet.scoreStore.characterChoice;
                    if (characterChoice == 1)
                        midlet.gameCanvas.turnCount = 1;
                    midlet.gameCanvas.seconds = midlet.scoreStore.seconds;
                    midlet.gameCanvas.minutes = midlet.scoreStore.minutes;
                    midlet.gameCanvas.hours = midlet.scoreStore.hours;
                    midlet.gameCanvas.gamesWon = midlet.scoreStore.gamesWon;
                    // Token images and the scroll target follow the restored positions. Tile
                    // indexes are the position minus 1.
                    midlet.gameCanvas.loadTokenImage(midlet.gameCanvas.player1Pos - 1, 0);
                    midlet.gameCanvas.loadTokenImage(midlet.gameCanvas.player2Pos - 1, 1);
                    midlet.gameCanvas.pausedByKey = false;
                    midlet.tickTask.mode = 1;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;

                case 42:
                    // Starts a fresh game with the chosen character. turnCount starts at 0, so
                    // player one rolls first, which is the automatic opponent when character 1 was
                    // chosen.
                    unloadImages();
                    midlet.gameCanvas.loadImages();
                    midlet.gameCanvas.paused = false;
                    midlet.gameCanvas.resetGame();
                    midlet.gameCanvas.pausedByKey = false;
                    midlet.tickTask.mode = 1;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
            }
        }

        /**
         * '5' or -5 confirms. '6'/'4' or -4/-3 switch the character on screen 40. '8'/'2' or -2/-1
         * move the menu selection with wrap-around. '*' and '#' act as the two soft choices on the
         * text screens. Every exception is swallowed.
         */
        public void keyPressed(int keyCode)
        {
            try
            {
                switch (keyCode)
                {
                case -5:
                case KEY_NUM5:
                    advanceScreen();
                    break;

                case -4:
                case KEY_NUM6:
                    // characterChoice stays at 0 or 1, because each key moves it only from the one
                    // value to the other.
                    if (screen == 40 && characterChoice == 0)
                        characterChoice++;
                    break;

                case -3:
                case KEY_NUM4:
                    if (screen == 40 && characterChoice == 1)
                        characterChoice--;
                    break;

                case -2:
                case KEY_NUM8:
                    if (screen == MAIN_MENU)
                        selectedIndex = selectedIndex < mainMenuItems.length - 1 ? selectedIndex + 1 : 0;
                    if (screen == GAME_MENU)
                    {
                        selectedIndex = selectedIndex < pauseMenuItems.length - 1 ? selectedIndex + 1 : 0;
                        break;
                    }
                    // Both moves stay between the two entries. They are only allowed when the saved
                    // player one position (set by screen 30, never 0 in a game) is non-zero, so
                    // with no saved game the selection stays on "New Game".
                    if (screen == 20 && midlet.scoreStore.player1Pos != 0)
                        selectedIndex = selectedIndex <= 0 ? selectedIndex + (newOrContinueItems.length - 1) : selectedIndex - 1;
                    break;

                case -1:
                case KEY_NUM2:
                    if (screen == MAIN_MENU)
                        selectedIndex = selectedIndex <= 0 ? selectedIndex + (mainMenuItems.length - 1) : selectedIndex - 1;
                    else
                    if (screen == GAME_MENU)
                        selectedIndex = selectedIndex <= 0 ? selectedIndex + (pauseMenuItems.length - 1) : selectedIndex - 1;
                    else if (screen == 20)
                    {
                        if (midlet.scoreStore.player1Pos != 0)
                            selectedIndex = selectedIndex <= 0 ? selectedIndex + (newOrContinueItems.length - 1) : selectedIndex - 1;
                    }
                    break;

                default:
                    if (keyCode == KEY_STAR && screen == 13)
                    {
                        try
                        {
                            // State 1 starts GlobalScoreForm's countdown to the fetch, and mode 2
                            // routes ticks to it. If the switch throws, the error is ignored and
                            // the menu stays on screen 13.
                            midlet.globalScoreForm.state = 1;
                            midlet.tickTask.mode = 2;
                            midlet.display.setCurrent(midlet.globalScoreForm);
                        }
                        catch (Exception error) { }
                        break;
                    }
                    if (keyCode == KEY_STAR && screen == 23)
                    {
                        midlet.nameEntryForm.submitOnline = true;
                        // The form keeps its last entries, so a returning player only has to
                        // confirm them.
                        midlet.display.setCurrent(midlet.nameEntryForm);
                        break;
                    }
                    if (keyCode == KEY_POUND && screen == 13)
                    {
                        screen = MAIN_MENU;
                        break;
                    }
                    if (keyCode == KEY_POUND && screen == 23)
                    {
                        // The local entry is skipped when every top-five score is at least
                        // gamesWon. With 9,8,7,6,5 stored, 5 wins returns to the menu while 6
                        // opens name entry. Online submission with '*' has no such check.
                        if (midlet.scoreStore.scores[0] >= midlet.gameCanvas.gamesWon && midlet.scoreStore.scores[1] >= midlet.gameCanvas.gamesWon && midlet.scoreStore.scores[2] >= midlet.gameCanvas.gamesWon && midlet.scoreStore.scores[3] >= midlet.gameCanvas.gamesWon && midlet.scoreStore.scores[4] >= midlet.gameCanvas.gamesWon)
                        {
                            screen = MAIN_MENU;
                            break;
                        }
                        midlet.nameEntryForm.submitOnline = false;
                        midlet.display.setCurrent(midlet.nameEntryForm);
                        break;
                    }
                    // On every other screen, '*' confirms the same way as '5'.
                    if (keyCode == KEY_STAR)
                    {
                        advanceScreen();
                    }
                    break;
                }
            }
            catch (Exception ex) { return; }
        }


        /**
         * Moves on from the current screen. Each menu adds the selection to a base: 10 for the
         * main menu, 30 for the pause menu, 40 for new/continue. The end screens lead to 24 or 23,
         * the score prompt. Unlisted screens don't respond, including 13 and 23, whose choices
         * keyPressed handles with '*' and '#'.
         */
        void advanceScreen()
        {
            switch (screen)
            {
            case 1:
                screen = MAIN_MENU;
                break;

            case MAIN_MENU:
                // selectedIndex is kept, so returning from 11, 12 or 14 highlights the entry that
                // was chosen.
                screen = 10 + selectedIndex;
                break;

            case GAME_MENU:
                screen = 30 + selectedIndex;
                break;

            case 40:
                screen = 42;
                break;

            case END_SCORE:
                // A win shows the move and win counts first and then the score prompt. A loss goes
                // straight to the prompt.
                screen = 24;
                break;

            case END_NO_SCORE:
                screen = 23;
                break;

            case 24:
                screen = 23;
                break;

            case 10:
                screen = 20;
                // Reset so that the new/continue menu opens on "New Game". It stays there unless a
                // saved game exists.
                selectedIndex = 0;
                break;

            case 14:
                screen = MAIN_MENU;
                break;

            case 11:
            case 12:
                screen = MAIN_MENU;
                break;

            case 20:
                screen = 40 + selectedIndex;
                break;
            }
        }

        /**
         * Rows are 18 px apart, with the button top at 10+18i and the text at 18+18i, so six
         * entries put the last button at y 100. Only the selected row also gets the plug marker at
         * x 100.
         */
        public void drawMenu(Graphics graphics, String menuItems[])
        {
            for (int i = 0; i < menuItems.length; i++)
                if (i == selectedIndex)
                {
                    graphics.drawImage(menuButton, 64, 10 + i * 18, 17);
                    midlet.textDrawer.drawText(graphics, menuItems[i], 64, 18 + i * 18, 20, 0, midlet.textDrawer.fontImage);
                    graphics.drawImage(plugImage, 100, 5 + i * 18, 20);
                }
                else
                {
                    graphics.drawImage(menuButton, 64, 10 + i * 18, 17);
                    midlet.textDrawer.drawText(graphics, menuItems[i], 64, 18 + i * 18, 20, 0, midlet.textDrawer.fontImage);
                }

        }

        /**
         * Draws line i at yPosition + i*yIncrement. The 13 story lines at 8 px from y 10 put the
         * last one at y 106.
         */
        public void drawTextBlock(Graphics graphics, String textItems[], int xPosition, int yPosition, int yIncrement )
        {
            for (int i = 0; i < textItems.length; i++)
                midlet.textDrawer.drawLabel(graphics, textItems[i], xPosition, yPosition + i * yIncrement, 20);
        }

        /**
         * All menu behaviour, including the actions that run in paint, is driven by this repaint.
         */
        void tick()
        {
            repaint();
        }

        public static final int MAIN_MENU = 2;
        public static final int GAME_MENU = 3;

        public static final int END_SCORE = 21;
        public static final int END_NO_SCORE = 22;


        /**
         * Selects what paint draws and does. It starts at 0, the intro bar.
         */
        int screen;
        int introProgress;
        /**
         * Shared by the main, pause and new/continue menus, so switching between them resets it in
         * the paths that need it.
         */
        int selectedIndex;
        int scrollOffset;
        int characterChoice;
        int spareCounter;
        Image plugImage;
        Image leftArrow;
        Image rightArrow;
        Image manImage;
        Image womanImage;
        Image menuButton;
        Image logoImage;
        Image gameLogo;
        Image arrowImage;
        Image spareImage;
        Image pressButton;
        String mainMenuItems[];
        String retrievalText[];
        String didYouKnowText[];
        String submitText[];
        String pauseMenuItems[];
        String newOrContinueItems[];
        String storyText[];
        String instructionsText[];
        String manStoryText[];
        String womanStoryText[];
        private final newGameSE1 midlet;
    }



    /**
     * Each run forwards one tick to the screen named by mode: 0 menu, 1 game, 2 global scores, 3
     * score submission. Any other value does nothing. run is called on the Timer's thread, while
     * key and command handlers run on the event thread, and both change the same fields.
     */
    static class TickTask extends TimerTask
    {
        TickTask(newGameSE1 midlet)
        {
            this.midlet = midlet;
        }


        public void run()
        {
            switch(mode)
            {
                case 0:
                midlet.menuCanvas.tick();
                break;

                case 1:
                midlet.gameCanvas.tick();
                break;

                case 2:
                midlet.globalScoreForm.tick();
                break;

                case 3:
                midlet.scoreSubmitForm.tick();
                break;
             }
        }


        int mode;
        private final newGameSE1 midlet;
    }



    /**
     * Plays the board race. tick advances the clock, the opponent's rolls, the step-by-step moves
     * and the turn changes, while paint draws the board and also runs the dice, banner and
     * pair-effect animations, which therefore count paints rather than ticks. Positions run from 1
     * to 100 and index tiles as the position minus 1. A tile's row is its index divided by 10;
     * even rows run left to right and odd rows right to left.
     */
    static class GameCanvas extends Canvas
    {
        GameCanvas(newGameSE1 midlet)
        {
           this.midlet=midlet;
           // Eight token images per character, which loadTokenImage picks by the band of board
           // rows the token is in.
           player1Frames=new String[]{"/npc11.png","/npc21.png","/npc31.png","/npc41.png","/npc51.png","/npc61.png","/npc71.png","/npc81.png"};
            player2Frames=new String[]{"/npc12.png","/npc22.png","/npc32.png","/npc42.png","/npc52.png","/npc62.png","/npc72.png","/npc82.png"};
            // Indexed by the roll minus 1 when the dice result image is loaded.
            diceFrames=new String[] {"/1.png","/2.png","/3.png","/4.png","/5.png","/6.png"};
           // One code per tile index, 0 to 99. Tiles with equal nonzero codes form a pair:
           // findPairedTile searches upward from an even code and downward from an odd one.
           // Landing on index 6 (code 2) moves to 22, and landing on index 51 (code 3) moves back
           // to 25. Landing on the far tile of a pair finds no partner.
           tileEffects = new int[]
                                {
                                    0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 4,
                                    0, 0, 0, 0, 0, 13, 0, 0, 0, 0, 0,
                                    2, 0, 0, 3, 0, 0, 0, 0, 0, 5, 0,
                                    7, 4, 0, 0, 0, 6, 0, 9, 0, 0, 11,
                                    0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0,
                                    0, 0, 0, 0, 8, 0, 0, 0, 5, 6, 0,
                                    0, 0, 10, 0, 0, 0, 7, 0, 0, 0, 0,
                                    0, 9, 0, 0, 0, 8, 0, 0, 0, 0, 11,
                                    0, 0, 0, 0, 0, 0, 10, 0, 0, 13, 0,
                                    0
                                };
           random = new Random();
        }


        // Puts the board back into the state of a freshly started game.
        void resetGame()
        {
            moves=0;
            introTicks = 0;
            moveTicks = 0;
           stepCount = 0;
           effectPlayer = 0;
           pairedTile = 0;
           endTurnTicks = 0;
           animStep = 0;
           diceTicks = 0;
           idleTicks=0;
           targetScrollX=0;
           targetScrollY=0;
           showingMessage = false;
           rolling = false;
           scrollState = 0;
           moveState = 0;
           turnEnding = false;
           seconds=0;
           minutes=0;
           hours=0;
           frameTicks=0;
           turnCount=0;
           stepsLeft =0;
           scrollX=0;
           // 130 is the scroll target for rows 0 to 2, so the view opens on the start of the
           // board.
           scrollY=130;
           // Positions are 1-based, so both tokens start on tile index 0.
           player1Pos=1;
           player2Pos=1;
           diceRoll=0;
           // introPhase shows the "Throw Dice" banner before the first roll.
           introPhase=true;
           player1Won=false;
           player2Won=false;
           // The win count carries over from the store instead of restarting at 0.
           gamesWon=midlet.scoreStore.gamesWon;
           // The tokens go back to their row-0 frame. paused and pausedByKey are not touched here;
           // the callers clear them.
           try
           {
              playerOneToken=Image.createImage(player1Frames[0]);
              playerTwoToken=Image.createImage(player2Frames[0]);
           }
           catch(Exception ex)
           {

           }
        }



        /**
         * An image that fails to load leaves the images after it unset, with no message.
         */
        void loadImages()
        {
            try
            {

                boardBackground=Image.createImage("/gameBg.png");
                boardTile1 = Image.createImage("/gameBtn1.png");
                boardTile2 = Image.createImage("/gameBtn2.png");
                boardTile3 = Image.createImage("/gameBtn3.png");
                boardTile4 = Image.createImage("/gameBtn4.png");
                playerOneToken=Image.createImage(player1Frames[0]);
                playerTwoToken=Image.createImage(player2Frames[0]);
                wheel = Image.createImage("/wheel.png");
                fire = Image.createImage("/fire2.png");
                carriage = Image.createImage("/carriage3.png");
                monalisa = Image.createImage("/monalisa.png");
                plane = Image.createImage("/plane2.png");
                volcano = Image.createImage("/volcano.png");
                guillotine = Image.createImage("/guillotine.png");
                electricity = Image.createImage("/electricity.png");
                narcotic = Image.createImage("/narcotic.png");
                hamburger = Image.createImage("/hanbyrger.png");
                pcImage = Image.createImage("/pc.png");
                diceFace1 = Image.createImage("/plug1.png");
                diceFace3 = Image.createImage("/plug3.png");
                diceFace4 = Image.createImage("/plug4.png");
                diceFace5 = Image.createImage("/plug5.png");
                diceFace6 = Image.createImage("/plug6.png");
                cursorImage = Image.createImage("/light3.png");
                effectStage1 = Image.createImage("/po1.png");
                effectStage2 = Image.createImage("/po2.png");
                effectStage3 = Image.createImage("/po3.png");
            }
            catch(Exception ex)
            {

            }
        }


        /**
         * Both callers set paused first, so paint shows only the pause text until loadImages runs
         * again.
         */
        void releaseImages()
        {
            this.boardBackground=null;
            this.boardTile1 = null;
            this.boardTile2 = null;
            this.boardTile3 = null;
            this.boardTile4 = null;
            this.playerOneToken=null;
            this.playerTwoToken=null;
            this.wheel = null;
            this.fire = null;
            this.carriage = null;
            this.monalisa = null;
            this.plane = null;
            this.volcano = null;
            this.guillotine = null;
            this.electricity = null;
            this.narcotic = null;
            this.hamburger = null;
            this.pcImage = null;
            this.diceFace1 = null;
            this.diceFace3 = null;
            this.diceFace4 = null;
            this.diceFace5 = null;
            this.diceFace6 = null;
            this.cursorImage = null;
            this.effectStage1 = null;
            this.effectStage2 = null;
            this.effectStage3 = null;
            this.popupImage=null;
        }




        public void paint(Graphics graphics)
        {
            // While paused, only the pause strip is drawn and the board is not painted.
            if (paused==true)
            {
                   graphics.setColor(0,0,0);
                   graphics.fillRect(5, 64, 120, 20);
                   graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                   graphics.setColor(255, 255, 255);
                   graphics.drawString("- pause -", 64, 64, 17);
            }

            else if(showingMessage==true)
            {
                // Uses the tile of the player whose pair effect is pending. When effectPlayer is 0
                // it reads tile 0, which has code 0 and shows no text.
                int tile=0;
                if(effectPlayer==1)
                {
                    tile=player1Pos-1;

                }
                else if(effectPlayer==2)
                {
                    tile=player2Pos-1;
                }
                graphics.setColor(0,0,0);
                graphics.fillRect(0, 5, 128, 109);
                graphics.setColor(255,255,255);
                graphics.drawRect(0, 5, 128, 109);
                graphics.drawImage(midlet.menuCanvas.pressButton, 64,105, 17);
                // Draws the text for the tile's code. Codes without a case leave an empty box.
                switch(tileEffects[tile])
                {
                case 2:
                    midlet.textDrawer.drawLabel(graphics,"You have stumbled", 64, 15, 20);
                    midlet.textDrawer.drawLabel(graphics,"upon a round stone", 64, 24, 20);
                    midlet.textDrawer.drawLabel(graphics,"(later known as a", 64, 33, 20);
                    midlet.textDrawer.drawLabel(graphics,"wheel). While early", 64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"efforts to sit on", 64, 51, 20);
                    midlet.textDrawer.drawLabel(graphics,"it and move were",64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics,"unsuccessful,your",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"discovery led to ",64, 78, 20);
                    midlet.textDrawer.drawLabel(graphics,"the new sport of",64, 87, 20);
                    midlet.textDrawer.drawLabel(graphics,"car racing.",64, 96, 20);
                    break;
                case 3:
                    midlet.textDrawer.drawLabel(graphics,"Mt. Vesuvius just", 64, 15, 20);
                    midlet.textDrawer.drawLabel(graphics,"blew its top,", 64, 24, 20);
                    midlet.textDrawer.drawLabel(graphics,"burying you and the", 64, 33, 20);
                    midlet.textDrawer.drawLabel(graphics,"swank villa that",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"you bought at",64, 51, 20);
                    midlet.textDrawer.drawLabel(graphics,"Pompeii for your",64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics,"weekend Roman orgy",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"parties.That's a",64, 78, 20);
                    midlet.textDrawer.drawLabel(graphics,"major set back.",64, 87, 20);
                    break;
                case 4:
                    midlet.textDrawer.drawLabel(graphics,"You have learnt how", 64, 15, 20);
                    midlet.textDrawer.drawLabel(graphics,"to start a fire,the", 64, 24, 20);
                    midlet.textDrawer.drawLabel(graphics,"vital ingredient", 64, 33, 20);
                    midlet.textDrawer.drawLabel(graphics,"for a good BBQ, for",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"which you have",64, 51, 20);
                    midlet.textDrawer.drawLabel(graphics,"received a medal of",64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics,"honour from the yet",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"to be formed country",64, 78, 20);
                    midlet.textDrawer.drawLabel(graphics,"of Australia",64, 87, 20);
                    break;
                case 5:
                    midlet.textDrawer.drawLabel(graphics,"You unfortunately", 64, 15, 20);
                    midlet.textDrawer.drawLabel(graphics,"arrived just in", 64, 24, 20);
                    midlet.textDrawer.drawLabel(graphics,"time for the French", 64, 33, 20);
                    midlet.textDrawer.drawLabel(graphics,"Revolution, a heady",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"time for public",64, 51, 20);
                    midlet.textDrawer.drawLabel(graphics,"beheadings. You",64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics,"just lost your head",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"and that's going to",64, 78, 20);
                    midlet.textDrawer.drawLabel(graphics,"slow you down from",64, 87, 20);
                    midlet.textDrawer.drawLabel(graphics,"getting ahead.",64, 96, 20);
                    break;
                case 6:
                    midlet.textDrawer.drawLabel(graphics,"A brilliant idea", 64, 15, 20);
                    midlet.textDrawer.drawLabel(graphics,"has led you to tie", 64, 24, 20);
                    midlet.textDrawer.drawLabel(graphics,"2 horses to a cart", 64, 33, 20);
                    midlet.textDrawer.drawLabel(graphics,"and call it a",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"chariot. The",64, 51, 20);
                    midlet.textDrawer.drawLabel(graphics,"producers of Ben",64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics,"Hur and the Motion",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"Pictures Academy of",64, 78, 20);
                    midlet.textDrawer.drawLabel(graphics,"America will forever",64, 87, 20);
                    midlet.textDrawer.drawLabel(graphics,"stay indebted to you",64, 96, 20);
                    break;
                case 7:
                    midlet.textDrawer.drawLabel(graphics,"You thought you", 64, 13, 20);
                    midlet.textDrawer.drawLabel(graphics,"were cool when you", 64, 21, 20);
                    midlet.textDrawer.drawLabel(graphics,"discovered the", 64, 29, 20);
                    midlet.textDrawer.drawLabel(graphics,"x-ray? Smart Ass!!",64, 37, 20);
                    midlet.textDrawer.drawLabel(graphics,"Thanks to you, we",64, 45, 20);
                    midlet.textDrawer.drawLabel(graphics,"now spend hours at",64, 53, 20);
                    midlet.textDrawer.drawLabel(graphics,"the airport getting",64, 61, 20);
                    midlet.textDrawer.drawLabel(graphics,"our bags and body",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"parts 'x-rayed' for",64, 77, 20);
                    midlet.textDrawer.drawLabel(graphics,"sharp and combustible",64, 85, 20);
                    midlet.textDrawer.drawLabel(graphics,"materials.",64, 93, 20);
                    break;
                case 8:
                    midlet.textDrawer.drawLabel(graphics,"Your invention of the", 64, 13, 20);
                    midlet.textDrawer.drawLabel(graphics,"camera was ahead of", 64, 21, 20);
                    midlet.textDrawer.drawLabel(graphics,"its time as camera", 64, 29, 20);
                    midlet.textDrawer.drawLabel(graphics,"film wasn't invented",64, 37, 20);
                    midlet.textDrawer.drawLabel(graphics,"yet.Forced to pick up",64, 45, 20);
                    midlet.textDrawer.drawLabel(graphics,"a brush and paint",64, 53, 20);
                    midlet.textDrawer.drawLabel(graphics,"pictures instead,you",64, 61, 20);
                    midlet.textDrawer.drawLabel(graphics,"stumbled upon a huge",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"source of revenue for",64, 77, 20);
                    midlet.textDrawer.drawLabel(graphics,"thousands of art",64, 85, 20);
                    midlet.textDrawer.drawLabel(graphics,"galleries and museums",64, 93, 20);
                    break;
                case 9:
                    midlet.textDrawer.drawLabel(graphics,"The 60's, a time of", 64, 15, 20);
                    midlet.textDrawer.drawLabel(graphics,"free love and pot.", 64, 24, 20);
                    midlet.textDrawer.drawLabel(graphics,"A great time to live", 64, 33, 20);
                    midlet.textDrawer.drawLabel(graphics,"in, but unfortunately",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"for you, time moved",64, 51, 20);
                    midlet.textDrawer.drawLabel(graphics,"on and you didn't,",64, 60, 20);
                    midlet.textDrawer.drawLabel(graphics,"sending you down the",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"evolutionary scale",64, 78, 20);
                    midlet.textDrawer.drawLabel(graphics,"once again.",64, 87, 20);
                    break;
                case 10:
                    midlet.textDrawer.drawLabel(graphics,"After early attempts", 64, 10, 20);
                    midlet.textDrawer.drawLabel(graphics,"to flap your arms", 64, 18, 20);
                    midlet.textDrawer.drawLabel(graphics,"and fly failed,you", 64, 26, 20);
                    midlet.textDrawer.drawLabel(graphics,"decided to take the",64, 34, 20);
                    midlet.textDrawer.drawLabel(graphics,"easy way out and",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"build a heavier than",64, 50, 20);
                    midlet.textDrawer.drawLabel(graphics,"air machine called",64, 58, 20);
                    midlet.textDrawer.drawLabel(graphics,"an airplane that",64, 66, 20);
                    midlet.textDrawer.drawLabel(graphics,"could take you places",64, 74, 20);
                    midlet.textDrawer.drawLabel(graphics,"you never heard of or",64, 82, 20);
                    midlet.textDrawer.drawLabel(graphics,"wanted to go to in",64, 90, 20);
                    midlet.textDrawer.drawLabel(graphics,"the first place.",64, 98, 20);
                    break;
                case 11:
                    midlet.textDrawer.drawLabel(graphics,"The world discovers", 64, 13, 20);
                    midlet.textDrawer.drawLabel(graphics,"fast food and coins", 64, 21, 20);
                    midlet.textDrawer.drawLabel(graphics,"a bunch of new terms", 64, 29, 20);
                    midlet.textDrawer.drawLabel(graphics,"like calorie intake,",64, 37, 20);
                    midlet.textDrawer.drawLabel(graphics,"cholesterol, BMI, etc",64, 45, 20);
                    midlet.textDrawer.drawLabel(graphics,"Not sure whether",64, 53, 20);
                    midlet.textDrawer.drawLabel(graphics,"it's the extra 100",64, 61, 20);
                    midlet.textDrawer.drawLabel(graphics,"pounds you have put",64, 69, 20);
                    midlet.textDrawer.drawLabel(graphics,"on or learning the",64, 77, 20);
                    midlet.textDrawer.drawLabel(graphics,"new lingo that ",64, 85, 20);
                    midlet.textDrawer.drawLabel(graphics,"slows you down.",64, 96, 20);
                    break;
                case 13:
                    midlet.textDrawer.drawLabel(graphics,"You thought it was", 64, 10, 20);
                    midlet.textDrawer.drawLabel(graphics,"the pinnacle of human", 64, 18, 20);
                    midlet.textDrawer.drawLabel(graphics,"achievement and", 64, 26, 20);
                    midlet.textDrawer.drawLabel(graphics,"evolution,but linking",64, 34, 20);
                    midlet.textDrawer.drawLabel(graphics,"computers and calling",64, 42, 20);
                    midlet.textDrawer.drawLabel(graphics,"it the Internet just",64, 50, 20);
                    midlet.textDrawer.drawLabel(graphics,"means that you can",64, 58, 20);
                    midlet.textDrawer.drawLabel(graphics,"chat with strangers",64, 66, 20);
                    midlet.textDrawer.drawLabel(graphics,"and watch porn at the",64, 74, 20);
                    midlet.textDrawer.drawLabel(graphics,"same time. Hmm, maybe",64, 82, 20);
                    midlet.textDrawer.drawLabel(graphics,"it's not such a bad",64, 90, 20);
                    midlet.textDrawer.drawLabel(graphics,"thing after all.",64, 98, 20);
                    break;
                default:
                    break;
                }
            }
            else
            {
                // Draws a top strip of boardTile4 and then a 10 by 10 checkerboard of 23 px tiles
                // from y 15, with the pattern flipping each row. The 230 px grid is larger than
                // the screen, so scrollX (0 or 105) and scrollY (130, 70 or -10) choose the part
                // that shows.
                for(int i =0;i<10;i++)
                {
                    graphics.drawImage(boardTile4, 3 + i * 23 - scrollX, -5 -scrollY,20);
                }
                for(int i=0;i<10;i++)
                {
                    for(int j=0;j<5;j++)
                    {
                        if(i%2==0)
                        {
                            graphics.drawImage(boardTile1, 3+j*46 - scrollX, 15 + i * 23 - scrollY,20);
                            graphics.drawImage(boardTile2, 26+j*46 - scrollX, 15 + i * 23 -scrollY,20);
                        }

                        else
                        {
                            graphics.drawImage(boardTile2, 3+j*46 - scrollX, 15 + i * 23 - scrollY,20);
                            graphics.drawImage(boardTile1, 26+j*46 - scrollX, 15 + i * 23 - scrollY,20);
                        }
                    }
                }
                // The pictures sit at fixed board coordinates and scroll with the board.
                graphics.drawImage(boardTile3, 3 - scrollX, 15 -scrollY,20);
                graphics.drawImage(wheel, 141 - scrollX, 222-scrollY,20);
                graphics.drawImage(fire, 210 - scrollX, 199-scrollY,20);
                graphics.drawImage(carriage, 26 - scrollX, 153-scrollY,20);
                graphics.drawImage(monalisa, 3 - scrollX, 107-scrollY,20);
                graphics.drawImage(plane, 187 - scrollX, 84-scrollY,20);
                graphics.drawImage(volcano, 187 - scrollX, 107-scrollY,20);
                graphics.drawImage(guillotine, 72 - scrollX, 84-scrollY,20);
                graphics.drawImage(electricity, 164 - scrollX, 61-scrollY,20);
                graphics.drawImage(narcotic, 26 - scrollX, 61-scrollY,20);
                graphics.drawImage(hamburger, 164- scrollX, 38-scrollY,20);
                graphics.drawImage(pcImage, 49 - scrollX, 15-scrollY,20);
                // The cursor marks the tile the moving token steps onto next: index pos when
                // moving forward (states 1 and 2) and index pos-2 when walking back (states 3 and
                // 4). It is hidden while a pair effect runs.
                if(moveState==1 && effectPlayer==0)
                {
                        if(((player1Pos)/10)%2==0)
                        {
                            // Index t sits at x 14+(t%10)*23 on even rows and at x 221-(t%10)*23
                            // on odd rows, at y 222-(t/10)*23. For t = 14 (row 1, odd), that is x
                            // 129 and y 199 before the scroll offset is taken off.
                            graphics.drawImage(cursorImage, 14 + (player1Pos%10)*23-scrollX,222-(player1Pos/10)*23-scrollY,17);
                        }
                        else
                        {
                                graphics.drawImage(cursorImage, 221 - (player1Pos%10)*23-scrollX,222-(player1Pos/10)*23-scrollY,17);
                        }
                }
                else if(moveState ==2 && effectPlayer==0)
                {
                        if(((player2Pos)/10)%2==0)
                        {
                            graphics.drawImage(cursorImage, 14 + (player2Pos%10)*23-scrollX,222-(player2Pos/10)*23-scrollY,17);
                        }
                        else
                        {
                                graphics.drawImage(cursorImage, 221 - (player2Pos%10)*23-scrollX,222-(player2Pos/10)*23-scrollY,17);
                        }
                }
                else if(moveState ==3 && effectPlayer==0)
                {
                        if(((player1Pos-2)/10)%2==0)
                        {
                            graphics.drawImage(cursorImage, 14 + (player1Pos-2)%10*23-scrollX,222-(player1Pos-2)/10*23-scrollY,17);
                        }
                        else
                        {
                            graphics.drawImage(cursorImage, 221 - (player1Pos-2)%10*23-scrollX,222-(player1Pos-2)/10*23-scrollY,17);
                        }
                }
                else if(moveState ==4 && effectPlayer==0)
                  {
                        if(((player2Pos-2)/10)%2==0)
                        {
                            graphics.drawImage(cursorImage, 14 + (player2Pos-2)%10*23-scrollX,222-(player2Pos-2)/10*23-scrollY,17);
                        }
                    else
                    {
                            graphics.drawImage(cursorImage, 221 - (player2Pos-2)%10*23-scrollX,222-(player2Pos-2)/10*23-scrollY,17);
                    }
                  }
                // When idle both tokens are drawn. On a shared tile they are set 10 px apart,
                // player one 5 px left and player two 5 px right of the usual spot, so both show.
                if(moveState==0)
                {
                    if(player1Pos==player2Pos)
                    {
                            if(((player1Pos-1)/10)%2==0)
                            {
                                graphics.drawImage(playerOneToken, 10 + ((player1Pos-1)%10)*23-scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                            }
                            else
                            {
                                     graphics.drawImage(playerOneToken, 216 - ((player1Pos-1)%10)*23-scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                            }
                            if(((player2Pos-1)/10)%2==0)
                            {
                                graphics.drawImage(playerTwoToken, 20 +((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                            }
                            else
                            {
                                    graphics.drawImage(playerTwoToken, 226 - ((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                            }
                    }
                    else
                    {
                        if(((player1Pos-1)/10)%2==0)
                            {
                                graphics.drawImage(playerOneToken, 15 + ((player1Pos-1)%10)*23-scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                            }
                        else
                        {
                                graphics.drawImage(playerOneToken, 221 - ((player1Pos-1)%10)*23-scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                        }
                        if(((player2Pos-1)/10)%2==0)
                        {
                            graphics.drawImage(playerTwoToken, 15 +((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                        }
                        else
                        {
                                graphics.drawImage(playerTwoToken, 221 - ((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                        }
                    }
                }
                else if(moveState==1 && effectPlayer==0)
                            {
                                // During a move only the other token is drawn. moveToken just
                                // scrolls toward the moving token and swaps its image, and nothing
                                // here draws the moving token, so the cursor shows its progress.
                                if(((player2Pos-1)/10)%2==0)
                                {
                                    graphics.drawImage(playerTwoToken, 15 +((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                                }
                                else
                                {
                                        graphics.drawImage(playerTwoToken, 221 - ((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                                }
                                // Targets the next tile, like the cursor, so the view leads the
                                // step.
                                moveToken(player1Pos,0);
                            }
                else if(moveState==2 && effectPlayer==0)
                            {

                                if(((player1Pos-1)/10)%2==0)
                                {
                                       graphics.drawImage(playerOneToken, 15 + ((player1Pos-1)%10)*23-scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                                }
                                else
                                {
                                       graphics.drawImage(playerOneToken, 221 - ((player1Pos-1)%10)*23-scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                                }
                                     moveToken(player2Pos,1);
                            }
                               else
                                if(moveState==3 && effectPlayer==0)
                             {
                                    if(((player2Pos-1)/10)%2==0)
                                    {
                                        graphics.drawImage(playerTwoToken, 15 +((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                                    }
                                    else
                                    {
                                            graphics.drawImage(playerTwoToken, 221 - ((player2Pos-1)%10)*23-scrollX,213-((player2Pos-1)/10)*23-scrollY,17);
                                    }
                                    // pos-2 is the tile behind the token, the next one on the way
                                    // back.
                                    moveToken(player1Pos-2,0);

                            }
                             else
                                 if(moveState==4 && effectPlayer==0)
                                {
                                    if(((player1Pos-1)/10)%2==0)
                                    {
                                        graphics.drawImage(playerOneToken, 15 + ((player1Pos-1)%10)*23 -scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                                    }
                                 else
                                    {
                                            graphics.drawImage(playerOneToken, 221 - ((player1Pos-1)%10)*23 -scrollX,213-((player1Pos-1)/10)*23-scrollY,17);
                                    }
                                        moveToken(player2Pos-2,1);

                                }

                // The dice animation counts paints. The face rises over paints 1 to 9 and nothing
                // shows at 10 and 11. The roll is made at 11, its image shows from 12, and at 20
                // the move starts for whoever's turn it is.
                if(rolling==true)
                {
                    diceTicks++;
                    if(diceTicks==11)
                    {
                        // Java's % keeps the sign, so nextInt()%6 lies in -5..5 and abs gives
                        // 0..5. For example, -14 gives -2, then 2, which is a roll of 3.
                        diceRoll=1+Math.abs((random.nextInt()%6));
                        // stepsLeft counts down to decide a bounce at tile 100. stepCount, counted
                        // in tick, decides when the move ends.
                        stepsLeft=diceRoll;
                        try
                        {
                            // A failed load leaves the previous roll's image in popupImage.
                            popupImage=Image.createImage(diceFrames[diceRoll-1]);
                        }
                        catch(Exception ex)
                        {

                        }
                    }
                    if(diceTicks<=1)
                    {
                        graphics.drawImage(diceFace1, 64, 100,17);
                    }
                    else if(diceTicks>1 && diceTicks<=3)
                    {
                        graphics.drawImage(diceFace1, 64, 80,17);
                    }
                    else if(diceTicks>3 && diceTicks<=5)
                    {
                        graphics.drawImage(diceFace3, 64, 70,17);
                    }
                    else if(diceTicks>5 && diceTicks<=7)
                    {
                        graphics.drawImage(diceFace4, 64, 60,17);
                    }
                    else if(diceTicks>7 && diceTicks<=9)
                    {
                        graphics.drawImage(diceFace5, 64, 45,17);
                    }
                    else if(diceTicks>11)
                    {
                        graphics.drawImage(diceFace6, 64, 55,17);
                            graphics.drawImage(popupImage, 64, 55,17);

                    }
                    // An even turnCount moves player one (state 1), and an odd one moves player
                    // two (state 2).
                    if(diceTicks==20)
                    {
                        if(turnCount%2==0)
                        {
                            moveState=1;
                        }
                        else
                        {
                            moveState=2;
                        }

                        // diceTicks goes back to 0 for the next roll.
                        rolling=false;
                        diceTicks=0;
                    }
                }

                // The banner shows for 8 paints once the view has settled. Until introPhase
                // clears, neither '5' nor the opponent can roll.
                if(introPhase==true && scrollState==0)
                {
                    introTicks++;
                    if(turnCount%2==0)
                    {
                          graphics.setColor(0,0,0);
                          graphics.fillRect(15,20,98,26);
                          graphics.setColor(255,255,255);
                          graphics.drawRect(15, 20, 98, 26);
                          midlet.textDrawer.drawLabel(graphics, "Player One", 64, 25, 20);
                          midlet.textDrawer.drawLabel(graphics, "Throw Dice", 64, 35, 20);
                    }
                    else
                    {
                              graphics.setColor(0,0,0);
                              graphics.fillRect(15,20,98,26);
                              graphics.setColor(255,255,255);
                              graphics.drawRect(15, 20, 98, 26);
                              midlet.textDrawer.drawLabel(graphics, "Player Two", 64, 25, 20);
                              midlet.textDrawer.drawLabel(graphics, "Throw Dice", 64, 35, 20);
                    }
                    if(introTicks==8)
                    {
                        introPhase=false;
                        introTicks=0;
                    }
                }
                // Pair-effect animation, counted by animStep per paint. Paints 10–25 flash three
                // effect images on the tile. At 26 the token jumps to pairedTile+1 and the turn is
                // marked as ending. The effect images are drawn 1–2 px apart so they line up
                // around the tile.
                if(effectPlayer!=0 && scrollState==0)
                {
                    int tile=0;
                    if(effectPlayer==1)
                    {
                        tile=(player1Pos-1);
                    }
                    else if(effectPlayer ==2)
                    {
                        tile=(player2Pos-1);
                    }
                    try
                    {
                        switch(tileEffects[tile])
                        {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                            // animStep values 0 to 9 draw nothing, a pause of ten paints before
                            // the flashes.
                            if(animStep>=10 && animStep<=15)
                            {
                                if(tile/10%2 == 0)
                                {
                                    graphics.drawImage(effectStage1, 3 + tile%10 * 23 - scrollX , 222 - (tile/10) * 23 - scrollY,20);
                                }
                                else
                                {
                                    graphics.drawImage(effectStage1, 210 - tile%10 * 23 - scrollX , 222 - (tile/10) * 23 - scrollY,20);
                                }
                            }
                            else if(animStep>15 && animStep<=20)
                            {
                                if(tile/10%2 == 0)
                                {
                                    graphics.drawImage(effectStage2, 1 + tile%10 * 23 - scrollX , 220 - (tile/10) * 23 - scrollY,20);
                                }
                                else
                                {
                                    graphics.drawImage(effectStage2, 208 - tile%10 * 23 - scrollX , 220 - (tile/10) * 23 - scrollY,20);
                                }
                            }
                            else if(animStep>20 && animStep<=25)
                            {
                                if(tile/10%2 == 0)
                                {
                                    graphics.drawImage(effectStage3, 2 + tile%10 * 23 - scrollX , 221 - (tile/10) * 23 - scrollY,20);
                                }
                                else
                                {
                                    graphics.drawImage(effectStage3, 209 - tile%10 * 23 - scrollX , 221 - (tile/10) * 23 - scrollY,20);
                                }
                            }
                            else if(animStep==26)
                            {
                                if(effectPlayer ==1)
                                {
                                    moveState=0;
                                    // pairedTile is an index, so adding 1 makes it a position. For
                                    // example, pairedTile 22 puts the token on 23.
                                    player1Pos=pairedTile+1;
                                    moveToken(player1Pos-1,0);
                                }
                                else if(effectPlayer==2)
                                {
                                    moveState=0;
                                    player2Pos=pairedTile+1;
                                    moveToken(player2Pos-1,1);
                                }
                                // Clearing effectPlayer ends the effect. turnEnding then hands the
                                // turn over after 15 ticks.
                                effectPlayer =0;
                                animStep =0;
                               turnEnding =true;
                            }
                            break;
                        case 1:
                        case 12:
                        default:
                            break;
                        }
                        // Counts every paint while an effect is pending, including paints 0 to 9.
                        animStep++;
                    }
                    catch(Exception ex)
                    {

                    }
                }

                // The frame image is drawn over the board, and the moves count and the clock go on
                // top of it.
                graphics.drawImage(boardBackground,0,0,20);
                String moveNumbers="Moves: " +moves;
                midlet.textDrawer.drawLabel(graphics, moveNumbers,30 ,120, 20);
                // Clock parts are not padded, for example "0:1:5".
                String timeValue="Time: "+hours+":"+minutes+":"+seconds;
                midlet.textDrawer.drawLabel(graphics, timeValue,90 ,120, 20);

                // States 1 to 4 move the view 10 px per paint toward its target and drop to 0 once
                // it is there or past it. State 5 belongs to moveToken and falls to the default.
                switch(scrollState)
                {
                    case 1:
                        if(scrollY>targetScrollY)
                        {
                            scrollY=scrollY-10;
                        }
                        else
                        {
                            scrollState=0;
                        }
                        break;
                     case 2:
                        if(scrollY<targetScrollY)
                        {
                            scrollY=scrollY+10;
                        }
                        else
                        {
                            scrollState=0;
                        }
                        break;
                    case 3:
                        if(scrollX<targetScrollX)
                        {
                            scrollX=scrollX+10;
                        }
                        else
                        {
                            scrollState=0;
                        }
                        break;
                     case 4:
                        if(scrollX>targetScrollX)
                        {
                            scrollX=scrollX-10;
                        }
                        else
                        {
                            scrollState=0;
                        }
                        break;
                     default:
                    break;
                }
            }
        }

        /**
         * Returns the index of the partner tile, or 0 when there is none. Index 0 is never a
         * partner, because tile 0's code is 0. On a match it also sets showingMessage, which stops
         * tick until '5' dismisses the tile's text; after that, paint runs the effect.
         */
        int findPairedTile(int position)
        {
            int i=0;
            int tile=0;
            // Tiles with code 0 have no partner.
            if(tileEffects[position]!=0)
            {
                if(tileEffects[position]%2==0)
                {
                    for( i=position+1;i<100;i++)
                    {
                        if(tileEffects[i]==tileEffects[position])
                        {
                            tile =i;
                            showingMessage=true;
                            return tile;
                        }
                    }
                }
                else
                {
                    for(i=position-1;i>=0;i--)
                    {
                        if(tileEffects[i]==tileEffects[position])
                        {
                            tile=i;
                            showingMessage=true;
                            return tile;
                        }
                    }

                }
            }
            return 0;
        }

        /**
         * Picks the token frame and the vertical scroll target from the board row, position/10.
         * Rows 0 to 2 use frames 0 to 2 with target 130. Rows 3 and 4 use frame 3 and row 5 frame
         * 4, all with target 70. Rows 6 to 9 use frames 5 to 7, with 8 and 9 sharing frame 7, and
         * target -10. For position 45, row 4 gives frame 3 and target 70. Rows outside 0 to 9
         * change nothing. Each call loads the image from the resource again.
         */
        void loadTokenImage(int position, int character)
        {
            try
            {
                switch(position/10)
                {
                case 0:
                    if(character==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[0]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[0]);
                    }
                    targetScrollY=130;
                    break;
                case 1:
                     if(character ==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[1]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[1]);
                    }
                    targetScrollY=130;
                     break;
                case 2:
                    if(character==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[2]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[2]);
                    }
                    targetScrollY=130;
                    break;
                case 3:
                case 4:
                    if(character==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[3]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[3]);
                    }
                    targetScrollY=70;
                    break;
                case 5:
                    if(character==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[4]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[4]);
                    }
                    targetScrollY=70;
                    break;
                case 6:
                    if(character==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[5]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[5]);
                    }
                    targetScrollY=-10;
                    break;
                case 7:
                    if(character==0)
                    {
                        playerOneToken=Image.createImage(player1Frames[6]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[6]);
                    }
                    targetScrollY=-10;
                    break;
                case 8:
                case 9:
                    if(character==0)
                    {
                    playerOneToken=Image.createImage(player1Frames[7]);
                    }
                    else
                    {
                         playerTwoToken=Image.createImage(player2Frames[7]);
                    }
                    targetScrollY=-10;
                    break;
                }
            }
            catch(Exception ex)
            {

            }
        }


        /**
         * Moves the view up to 5 px per axis toward the target for a tile and sets that tile's
         * token frame. targetScrollX is 105 when the tile lies on the right half, which is columns
         * 5 to 9 of an even row or 0 to 4 of an odd row, and 0 otherwise. All targets are
         * multiples of 5 apart (0 and 105; 130, 70 and -10), so the 5 px steps land exactly; 130
         * to 70 takes 12 calls.
         */
        void moveToken(int position, int character)
        {
            // Marked as moving before the step, so tick's checks for scrollState 0 wait until the
            // view has arrived.
            scrollState=5;
            boolean doneX=false;
            boolean doneY=false;

            switch(position%10)
            {
               case 9:
               case 8:
               case 7:
               case 6:
               case 5:
                   if((position/10)%2 == 0)
                   {
                       targetScrollX=105;
                   }
                   else
                   {
                       targetScrollX=0;
                   }
                   break;
               case 4:
               case 3:
               case 2:
               case 1:
               case 0:
                   if((position/10)%2 == 0)
                  {
                      targetScrollX=0;
                  }
                  else
                  {
                      targetScrollX=105;
                  }
                   break;
               default:
                   break;
            }
            // The token frame follows the target tile's row even before the view arrives.
            loadTokenImage(position,character);
            if(scrollY>targetScrollY)
            {
               scrollY-=5;
            }
            else if(scrollY<targetScrollY)
            {
                scrollY+=5;
            }
            else
            {
                 doneY=true;
            }


            if (scrollX>targetScrollX)
            {
                scrollX-=5;
            }
            else if(scrollX<targetScrollX)
            {
                scrollX+=5;
            }
            else
            {
                doneX=true;
            }
            if(doneX && doneY)
            {
                scrollState=0;
            }
        }


         public void keyPressed(int keyCode)
         {
            try
            {
                switch(keyCode)
                {
                    default:
                        // '*' pauses into the pause menu only on the player's own turn with
                        // everything idle. It releases the game images, loads the menu's, and sets
                        // pausedByKey so that screen 10 can resume. Nothing is saved here.
                        if(keyCode==KEY_STAR&&scrollState==0&& moveState==0&&turnEnding!= true&&turnCount%2 ==midlet.menuCanvas.characterChoice)
                        {
                            pausedByKey=true;
                            paused=true;
                            releaseImages();
                            midlet.menuCanvas.loadImages();
                            midlet.menuCanvas.selectedIndex=0;
                            midlet.menuCanvas.mainMenuItems[0]="Continue Game";
                            midlet.menuCanvas.screen=MenuCanvas.GAME_MENU;
                            midlet.tickTask.mode=0;
                            midlet.display.setCurrent(midlet.menuCanvas);
                        }
                        else
                        {
                               // '#' toggles pause at any time. tick does nothing while paused, so
                               // the game freezes until '#' is pressed again.
                               if(keyCode == KEY_POUND)
                                {
                                    paused=!paused;
                                    this.repaint();
                                }
                        }
                        break;

                    case -5:
                    case KEY_NUM5:
                     // '5' first dismisses a pair message, which also lets tick run again.
                     // Otherwise it rolls, but only on the player's turn with nothing else going
                     // on.
                     if(showingMessage==true)
                     {
                         showingMessage=false;
                     }
                     else
                     {
                         if( rolling== false &&scrollState==0 &&moveState==0 && turnEnding!= true&&turnCount%2 == midlet.menuCanvas.characterChoice && introPhase!= true)
                         {
                            // Counts only the player's own rolls; the opponent's rolls in tick
                            // don't touch it.
                            moves++;
                            rolling=true;
                            idleTicks=0;
                         }
                     }
                     break;
                }
            }
            catch(Exception ex)
            {

            }
        }

        /**
         * Runs only while not paused and with no message shown. Within a tick the order is:
         * opponent auto-roll, clock, win checks, one step every 10 ticks, the turn hand-over after
         * 15 ticks, and then the view follow and repaint.
         */
        void tick()
        {
            if(paused==false &&showingMessage==false)
            {
                   // On the opponent's turn (a parity other than characterChoice), the roll starts
                   // by itself under the same idle conditions that '5' needs.
                   if(scrollState==0 && moveState ==0 && turnEnding != true && turnCount%2 != midlet.menuCanvas.characterChoice && introPhase != true)
                   {
                       rolling=true;
                       idleTicks=0;
                   }
                   frameTicks++;
                   // One displayed second passes per 10 ticks, so a displayed minute takes 36 real
                   // seconds.
                   if(frameTicks==10)
                   {
                       seconds++;
                       if(seconds==60)
                       {
                           seconds=0;
                           minutes++;
                       }
                       if(minutes==60)
                       {
                           minutes=0;
                           hours++;
                       }
                       frameTicks=0;
                   }

                   // A win set by a step is acted on in the next tick, since this check comes
                   // before the step code. Only a win by the player's own character raises
                   // gamesWon and leads to END_SCORE. The store's count is updated but not saved
                   // here.
                   if(player1Won==true)
                   {
                       if(midlet.menuCanvas.characterChoice==0)
                       {
                           gamesWon++;
                           // paused stops further ticks on this canvas. resetGame later clears the
                           // win flags.
                           paused = true;
                           releaseImages();
                           midlet.menuCanvas.loadImages();
                           midlet.scoreStore.gamesWon = gamesWon;
                           midlet.menuCanvas.screen = MenuCanvas.END_SCORE;
                           midlet.tickTask.mode = 0;
                           midlet.display.setCurrent(midlet.menuCanvas);
                       }
                       else
                       {
                           paused = true;
                           releaseImages();
                           midlet.menuCanvas.loadImages();
                           midlet.menuCanvas.screen = MenuCanvas.END_NO_SCORE;
                           midlet.tickTask.mode = 0;
                           midlet.display.setCurrent(midlet.menuCanvas);
                       }
                   }

                   if(player2Won ==true)
                   {
                       if(midlet.menuCanvas.characterChoice==1)
                       {
                           paused = true;
                           releaseImages();
                           midlet.menuCanvas.loadImages();
                           gamesWon++;
                           midlet.scoreStore.gamesWon = gamesWon;
                           midlet.menuCanvas.screen = MenuCanvas.END_SCORE;
                           midlet.tickTask.mode = 0;
                           midlet.display.setCurrent(midlet.menuCanvas);
                       }
                       else
                       {
                           paused = true;
                           releaseImages();
                           midlet.menuCanvas.loadImages();
                           midlet.menuCanvas.screen = MenuCanvas.END_NO_SCORE;
                           midlet.tickTask.mode = 0;
                           midlet.display.setCurrent(midlet.menuCanvas);
                       }
                   }
                // Steps happen only once the view has settled and no effect is running. Each step
                // takes 10 ticks.
                if(moveState!=0 && scrollState==0 && effectPlayer==0)
                {
                    moveTicks++;
                    if(moveTicks==10)
                    {
                        moveTicks=0;
                        stepCount++;
                        if(moveState==1)
                        {
                            player1Pos++;
                            stepsLeft--;

                            // Reaching 100 wins only with no steps left; otherwise the token
                            // bounces back for the remaining steps. From 97 with a roll of 5, it
                            // goes to 98, 99 and 100 with 2 left, then back to 99 and 98. Index 97
                            // has code 13, so the effect then sends it back to index 16, which is
                            // position 17.
                            if(player1Pos==100)
                            {
                                if(stepsLeft==0)
                                {
                                    player1Won=true;
                                }
                                else
                                {
                                    moveState=3;
                                }
                            }
                        }
                        else if(moveState==2)
                        {
                            player2Pos++;
                            stepsLeft--;

                            if(player2Pos==100)
                            {
                                if(stepsLeft==0)
                                {
                                    player2Won=true;
                                }
                                else
                                {
                                    moveState=4;
                                }
                            }
                        }
                        else if(moveState==3)
                        {
                            player1Pos--;
                            stepsLeft--;
                        }
                        else if(moveState==4)
                        {
                            player2Pos--;
                            stepsLeft--;
                        }

                        // When the roll is used up, the landing tile is checked for a pair. With a
                        // partner, effectPlayer starts the effect animation. Without one, the turn
                        // ends at once.
                        if(stepCount==diceRoll)
                        {
                            if(moveState==1)
                            {
                                pairedTile=findPairedTile(player1Pos-1);
                                if(pairedTile!=0)
                                {
                                    effectPlayer=1;
                                    stepCount=0;
                                }
                                else if(pairedTile==0&&scrollState==0)
                                {
                                    turnEnding=true;
                                    moveState=0;
                                    stepCount=0;
                                }
                            }
                            else if(moveState==2)
                            {
                                pairedTile=findPairedTile(player2Pos-1);
                                if(pairedTile!=0)
                                {
                                    effectPlayer=2;
                                    stepCount=0;
                                }
                                else if(pairedTile==0&&scrollState==0)
                                {
                                    turnEnding=true;
                                    moveState=0;
                                    stepCount=0;
                                }
                            }
                            else if (moveState==3)
                            {
                                pairedTile=findPairedTile(player1Pos-1);
                                if(pairedTile!=0)
                                {
                                    effectPlayer=1;
                                    stepCount=0;
                                }
                                else
                                {
                                    turnEnding=true;
                                    moveState=0;
                                    stepCount=0;
                                }
                            }
                            else if (moveState==4)
                                {
                                    pairedTile=findPairedTile(player2Pos-1);
                                    if(pairedTile!=0)
                                    {
                                        effectPlayer=2;
                                        stepCount=0;
                                    }
                                    else
                                    {
                                        turnEnding=true;
                                        moveState=0;
                                        stepCount=0;
                                    }
                                }
                        }
                    }
                }

                // After 15 ticks the turn passes and the banner for the next player shows.
                if(turnEnding==true&& scrollState==0)
                {
                    endTurnTicks++;
                    if(endTurnTicks==15)
                    {
                        introPhase=true;
                        // The parity of turnCount decides whose turn follows.
                        turnCount++;
                        turnEnding=false;
                        endTurnTicks=0;
                    }
                }

                // Between moves the view follows the current player's token, one moveToken step
                // per tick.
                if(turnCount%2==0 && player1Pos!=0&& moveState==0&&effectPlayer==0)
                {
                   moveToken(player1Pos-1,0);
                   idleTicks++;
                   // idleTicks cycles from 0 to 8 here and is reset on each roll.
                   if(idleTicks==9)
                   {
                    idleTicks=0;
                   }
                }
                else if(turnCount%2==1 && player2Pos!=0&& moveState==0&&effectPlayer==0)
                {
                    moveToken(player2Pos-1,1);
                    idleTicks++;
                    if(idleTicks==9)
                    {
                        idleTicks=0;
                    }
                }
                this.repaint();
            }
        }
        int moves;
        int introTicks;
        int moveTicks;
        boolean introPhase;
        boolean player1Won;
        boolean player2Won;
        boolean paused;
        boolean pausedByKey;
        int scrollX;
        int scrollY;
        int diceTicks;
        /**
         * 0 means settled. 5 means moveToken is still moving the view.
         */
        int scrollState;
        /**
         * 0 is idle, 1 is player one forward, 2 is player two forward, 3 is player one walking
         * back from 100, and 4 is player two walking back.
         */
        int moveState;
        boolean turnEnding;
        int endTurnTicks;
        int seconds;
        int minutes;
        int hours;
        int frameTicks;
        /**
         * Even means player one's turn, odd means player two's.
         */
        int turnCount;
        /**
         * 0 means no effect; otherwise it holds the player, 1 or 2, whose pair effect is pending
         * or running.
         */
        int effectPlayer;
        /**
         * Holds the tile index, not the position, that the effect moves the token to.
         */
        int pairedTile;
        int animStep;
        boolean unusedFlag;
        int targetScrollX;
        int targetScrollY;
        int idleTicks;
        int stepCount;
        boolean showingMessage;
        int [] tileEffects;
        boolean rolling;
        int diceRoll;
        String [] diceFrames;
        String [] player1Frames;
        String [] player2Frames;
        /**
         * Steps of the current roll not yet taken. It is checked only on reaching tile 100.
         */
        int stepsLeft;
        /**
         * 1-based positions from 1 to 100. The tile index is the position minus 1.
         */
        int player1Pos;
        int player2Pos;
        int gamesWon;
        int pendingWins;
        Image boardBackground;
        Image boardTile1;
        Image boardTile2;
        Image boardTile3;
        Image boardTile4;
        Image wheel;
        Image fire;
        Image carriage;
        Image monalisa;
        Image plane;
        Image volcano;
        Image guillotine;
        Image electricity;
        Image narcotic;
        Image hamburger;
        Image pcImage;
        Image diceFace1;
        Image diceFace3;
        Image diceFace4;
        Image diceFace5;
        Image diceFace6;
        Image effectStage1;
        Image effectStage2;
        Image effectStage3;
        Image cursorImage;
        Image playerOneToken;
        Image playerTwoToken;
        Image popupImage;
        Random random;
        int spareCounter1;
        int spareCounter2;
        int spareCounter3;
        private final newGameSE1 midlet;
    }





}
