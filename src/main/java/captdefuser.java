/*
 * Holds the game's shared state and drives its screens and sounds. The constructor loads five
 * sound players, reads the score store and its sound setting, and fills the about and instructions
 * screens. startApp then runs showSplash once, which builds the level canvas before the score and
 * name-entry canvases that need it. Menu selections arrive through handleCommand and
 * handleLevelSelect, which set screenName, levelMenu and the current display. A finished game
 * reaches submitScore, which files the time in table 1 or 2 and hands over to the score canvas;
 * skipStopSound, soundOn and the score store are shared with the canvases.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class captdefuser extends MIDlet {
    public Display display;

    public LevelCanvas levelCanvas;
    private HighScoreCanvas scoreCanvas;
    public TextCanvas aboutScreen;
    public TextCanvas instructionsScreen;


    /**
     * Set by submitScore and compared by HighScoreCanvas.checkScore with the table entries.
     */
    public String selectedName;

    public HighScores scoreStore;    

    public NameEntryCanvas inputCanvas;


    // Control variables
    public int levelMenuPlay = 0;
    /**
     * When levelMenu equals levelMenuPlay the level menu starts games. Any other value, here
     * levelMenuScores, makes it open score tables.
     */
    public int levelMenuScores = 2;
    public int levelMenu = levelMenuPlay;
    /**
     * 0 for the 10-mine game and 1 for the 40-mine game, passed to levelCanvas.startGame.
     */
    public int mode = 0;
    public int totalLevels = 11;
    /**
     * Incremented as resources load, for example by NameEntryCanvas when its keyboard image loads.
     */
    public int loadProgress = 0;
    /**
     * Tag for the current view; the values set in these classes are javalogo, logo, menu, level
     * and canvas.
     */
    public String screenName = "";
    /**
     * Raised just before a display switch; the hideNotify of the score and name-entry canvases
     * clears it instead of stopping sounds.
     */
    public boolean skipStopSound = false;

    //Sound Variables

    public Player defuserPlayer,blankTilePlayer,manyTilesPlayer,explosionPlayer,winPlayer;
    /**
     * Overwritten by each loadSound call with the resource it opens.
     */
    public InputStream soundStream;

    /**
     * Gates playSound only; stopSounds runs regardless.
     */
    public boolean soundOn = true;

    // Constructor
    public captdefuser() {

        display = Display.getDisplay(this);
        // Sounds load before the score store, whose sound setting decides soundOn below.
        loadSounds();        

        // Load the high score store
        try{
           // If this throws, scoreStore stays null. The setting read below then throws, is caught,
           // and soundOn keeps its default of true.
           scoreStore = HighScores.getInstance(this);
        }catch(Exception je){

           System.out.println("exception:"+je);
        }
        
        try{
            // The store's sound setting: 0 means on, any other value means off.
            if(scoreStore.soundSetting == 0){
            soundOn = true;
       }else{
            soundOn = false;
       }
        }catch(Exception e){
        System.out.println(e);
        }

        aboutScreen = new TextCanvas("About", this);
        instructionsScreen = new TextCanvas("Instructions", this);
        aboutScreen.setText("Copyright :");
        aboutScreen.setText("Acme Studio");
        aboutScreen.setText(" ");
        aboutScreen.setText("URL :");
        aboutScreen.setText("www.acmestudio");
        aboutScreen.setText(".example");
        aboutScreen.setText(" ");
        aboutScreen.setText("SUPPORT :");
        aboutScreen.setText("support@");
        aboutScreen.setText("acmestudio.example");
        aboutScreen.setText(" ");
        aboutScreen.setText("Capt. Defuser 2 :");
        aboutScreen.setText("Version 1.0");
        
        instructionsScreen.setText("The objective of the game is to uncover all the squares without hitting any of the mines laid. Uncovering a square will reveal what lies beneath that square. This could either be a number, a blank square, or a mine. An uncovered square if numbered indicates the number of mines hidden in any of the 8 squares lying immediately adjacent to it. For e.g., an uncovered square numbered 1 indicates that there is one and only one mine in 8 of the squares surrounding it.");
        instructionsScreen.setText(" ");        
        instructionsScreen.setText("---------Game Keys--------- ");
        instructionsScreen.setText("");
        instructionsScreen.setText("Use arrow keys or 2 (up), 4 (left), 6 (right), 8 (down) to move the selection box, OK or 5(Fire) key to uncover a square and key 1 or right soft button to mark/unmark a mine.");
    }

    public final void loadSounds(){

        try {
        // Indices 0 to 4 are the same ones playSound takes; index 0 is the sound started by the
        // canvases' showNotify.
        loadSound("Defuser.mid",(byte) 0);
        loadSound("blanktile.mid",(byte) 1);
        loadSound("manytiles.mid",(byte) 2);
        loadSound("explosion.mid",(byte) 3);
        loadSound("Win.mid",(byte) 4);
        // A loop count of -1 makes the index 0 player repeat without end; setLoops fixes the
        // others to play once.
        setLoops(-1);
        } catch (Exception e){
            System.out.println("Exception1111111:" + e);
        }
    }

    public final void loadSound(final String url, byte index) {


        try {
            // A missing resource gives a null stream, and createPlayer then throws; the catch
            // leaves that player null.
            soundStream = getClass().getResourceAsStream(url);
            String type = contentType(url);
            // index picks which of the five player fields receives the new player; any other value
            // creates nothing.
            switch(index) {
                case 0:
                    defuserPlayer = Manager.createPlayer(soundStream, type);
                    defuserPlayer.realize();
                    defuserPlayer.getControl("VolumeControl");
                    break;

                case 1:
                    blankTilePlayer = Manager.createPlayer(soundStream, type);
                    blankTilePlayer.realize();
                    blankTilePlayer.getControl("VolumeControl");

                    break;
                case 2:
                    manyTilesPlayer = Manager.createPlayer(soundStream, type);
                    manyTilesPlayer.realize();
                    manyTilesPlayer.getControl("VolumeControl");

                    break;

                case 3:
                    explosionPlayer = Manager.createPlayer(soundStream, type);
                    explosionPlayer.realize();
                    explosionPlayer.getControl("VolumeControl");


                    break;

                case 4:
                    winPlayer = Manager.createPlayer(soundStream, type);
                    winPlayer.realize();
                    winPlayer.getControl("VolumeControl");

                    break;
            }
        } catch (Exception e) {
            System.out.println("Exception  in sound "+e.toString());
        }

         System.out.println(" Sound loaded "+screenName);
    }


    private final static String contentType(final String loc) {
        String t = null;

        // Chooses a content type from the name's ending, e.g. "Win.mid" gives audio/midi; an
        // unknown ending returns null.
        if (loc.endsWith("wav")) {
            t = "audio/x-wav";
        } else if (loc.endsWith("jts")) {
            t = "audio/x-tone-seq";
        } else if (loc.endsWith("mid")) {
            t = "audio/midi";
        } else {
            System.out.println("Cannot guess content type from URL: "+loc);
        }
        return t;
    }


    /**
     * The loops argument applies only to the background player.
     */
    public final void setLoops(final int loops) {
        try {
            defuserPlayer.setLoopCount(loops);
            winPlayer.setLoopCount(1);
            blankTilePlayer.setLoopCount(1);
            manyTilesPlayer.setLoopCount(1);
            explosionPlayer.setLoopCount(1);

        } catch (Exception e) {
            System.out.println("Error set loop"+e.toString());
        }
    }
    
    public final void playSound(byte sound) {

        System.out.println("In sound start "+sound);
        try {
            // An index outside 0 to 4 does nothing; a player left null by a failed load throws on
            // start, which is caught and logged.
            if(soundOn){                
            switch(sound){
                case 0:                    
                    defuserPlayer.start();
                    break;

                case 1:
                    blankTilePlayer.start();
                    break;

                case 2:
                    manyTilesPlayer.start();
                    break;

                case 3:
                    explosionPlayer.start();
                    break;

                case 4:
                    winPlayer.start();
                    break;
            }
            }
        } catch (Exception e) {
            System.out.println("Error sound" + e.toString());
        }
    }


    public final void stopSounds(){
        System.out.println("In stop sound");

         // Stops the players in a fixed order; an exception from one skips the ones after it.
         try {           
            defuserPlayer.stop();
            blankTilePlayer.stop();
            manyTilesPlayer.stop();
            explosionPlayer.stop();
            winPlayer.stop();
        } catch (Exception e) {            
            System.out.println("Error stop sound" + e.toString());
        }
    }



    // Shows the splash screen
    public final void showSplash() {
        // Load menu images
        try {
             Image.createImage("/down.png");
             Image.createImage("/up.png");
        } catch (Exception e) {
                    System.out.println("error loading ");
       }
            // Create the level canvas
            levelCanvas = new LevelCanvas(this);

            screenName = "javalogo";

            // Display the JavaLive image
            display.setCurrent(levelCanvas);
            try {
                // Blocks the calling thread, here startApp, for 3 seconds while the first screen
                // shows.
                Thread.sleep(3000);
            } catch(Exception e) {} // Ignore
            // Display the logo image
            screenName = "logo";
            levelCanvas.repaint();
            levelCanvas.loadResources();

            // Create the score canvas & input canvas
            scoreCanvas = new HighScoreCanvas(this);
            inputCanvas = new NameEntryCanvas(this);
       
    }


    // MIDlet Methods
    public final void startApp() throws MIDletStateChangeException {
        // Show the splash screen
        // Once, from here: the host paints this MIDlet's screens only after its constructor returns
        if (levelCanvas == null) {
            // A later startApp, after pauseApp, finds levelCanvas set and does nothing.
            showSplash();
        }
    }

    public final void pauseApp() {
        // Do nothing
    }

    public final void destroyApp(final boolean unconditional) {
        // Make animation loops break
        levelCanvas.running = false;
        // NameEntryCanvas's repaint thread checks running in its outer loop.
        inputCanvas.running = false;
        try {
            // save and stopSounds share one try, so if save throws stopSounds is skipped.
            scoreStore.save(true);
            stopSounds();
        } catch(Exception e) {} // Ignore
        
    }

    // Receives commands from the main menu or, when paused, from the pause menu
    public final void handleCommand(final int key, final boolean paused) {

        // Main and pause menus number items differently: toggle is 5 or 6, about 1 or 2,
        // instructions 2 or 3, sound 3 or 4, scores 4 or 5, and play 0 or 1; only the pause menu
        // uses 0, for resume.
        if(!paused){
        // Handle commands from the menu
        if (key == 5) {
            if(levelCanvas.optionToggled){
                levelCanvas.optionToggled = false;
            } else{
                levelCanvas.optionToggled = true;
            }
            levelCanvas.repaint();

        }  else if (key == 1) {
            skipStopSound = true;            
            display.setCurrent(aboutScreen);
        
        } else if (key == 2) {
            skipStopSound = true;
            display.setCurrent(instructionsScreen);
        } else if (key == 3) {
            if(soundOn){
            // The sound state is kept in the store, so it lasts once the store is saved.
            scoreStore.soundSetting = 1 ;
            soundOn = false;            
            stopSounds();
            }
            else{
            // 0 means on, matching the constructor's check; turning sound on starts sound 0 at
            // once.
            scoreStore.soundSetting = 0 ;
            soundOn = true;
            playSound((byte)0);
            }
            levelCanvas.repaint();

        } else if (key == 4) {
            skipStopSound = true;
            // Opens the level menu in score-table mode with the first item selected.
            levelMenu = levelMenuScores;            
            levelCanvas.menuSelection = 0;
            screenName = "level";
            levelCanvas.repaint();
        } else if (key == 0) {
            levelCanvas.menuSelection = 0;
            // In this mode handleLevelSelect starts a game.
            levelMenu = levelMenuPlay;
            // Show the level select menu
            screenName = "level";
            levelCanvas.repaint();
        }
      } else{

            // Handle commands from the pause menu
        if(key == 6){

            if(levelCanvas.optionToggled){
                levelCanvas.optionToggled = false;
           } else{
                levelCanvas.optionToggled = true;
            }
            levelCanvas.repaint();

        } else if (key == 2) {
            skipStopSound = true;
            display.setCurrent(aboutScreen);
        } else if (key == 3) {
            skipStopSound = true;
            display.setCurrent(instructionsScreen);
        } else if (key == 5) {
            skipStopSound = true;
            levelMenu = levelMenuScores;
            levelCanvas.menuSelection = 0;
            screenName = "level";

            levelCanvas.repaint();

       } else if (key == 4) {
            if(soundOn){
            scoreStore.soundSetting = 1 ;
            soundOn = false;
            stopSounds();

            }
            else{
            scoreStore.soundSetting = 0 ;
            soundOn = true;
            playSound((byte)0);
            }
            levelCanvas.repaint();

          } else if (key == 1) {
            levelMenu = levelMenuPlay;
            levelCanvas.menuSelection = 0;
            screenName = "level";
            skipStopSound = true;
            levelCanvas.repaint();
        }else if(key == 0){

                // Resume: stops all sounds and sets resumed before switching back to the game
                // view.
                levelCanvas.resumed = true;
                stopSounds();
                screenName = "canvas";
                levelCanvas.repaint();
        }
    }
    }

    // Starts a game or shows the score table for the selected level
    public final void handleLevelSelect(final int menuItem) {
        
        if (levelMenu == levelMenuPlay) {
            if (menuItem == 0) {
                // Item 0 is the 10-mine game (mode 0) and item 1 the 40-mine game (mode 1); any
                // other item keeps the previous mineCount and mode.
                levelCanvas.mineCount = 10;
                mode = 0;
            } else if (menuItem == 1) {
                levelCanvas.mineCount = 40;
                mode = 1;
            }
            stopSounds();
            levelCanvas.gameEnded = false;
            // Cleared so that the next hideNotify stops sounds normally.
            skipStopSound = false;
            levelCanvas.startGame(mode);
            screenName = "canvas";
            levelCanvas.repaint();
        } else {
            // Show the score screen
            if (menuItem == 0) {
                // Score tables are numbered 1 and 2, one above the play modes; submitScore picks
                // the same table from mineCount.
                scoreCanvas.loadScores(1);
            } else if (menuItem == 1) {
                scoreCanvas.loadScores(2);
            }
            // Other items still switch to the score canvas, which shows whatever arrays it last
            // loaded.
            display.setCurrent(scoreCanvas);
        }
    }

    // Accepts name selected by user
    public final void submitScore(final String typed) {
        // Must be set before checkScore, which compares it with the table entries.
        selectedName = typed;

        // mineCount 10 files into table 1 and 40 into table 2; other counts store nothing and show
        // nothing.
        if(levelCanvas.mineCount == 10) {
            // Save the name and its score
            scoreStore.addEntry(selectedName, levelCanvas.elapsedTime,1);
            // Show the score screen
            scoreCanvas.checkScore(levelCanvas,1);
        } else if(levelCanvas.mineCount == 40){

             // addEntry runs before checkScore so that the new entry can be found in the table.
             scoreStore.addEntry(selectedName, levelCanvas.elapsedTime,2);
             scoreCanvas.checkScore(levelCanvas,2);
        }
    }
}
