/*
 * Holds the game's rule switches as boolean fields and moves them between memory and a local text
 * file. The constructor gives every switch its default, so an instance can be used before init()
 * is called. init() then tries to replace those values with the ones in the file. saveContracts()
 * writes one "name:[value]" line per switch, and loadContracts() reads each switch back by that
 * same name, so the two lists must stay in step. A file that cannot be read or parsed leaves the
 * whole default set in place.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.ParseUI;

/**
 * Contracts used to set different rules in game.
 * 
 * Contracts are saved to and loaded from file.
 */
class Contracts {
 
    /**
     * Defaults are set here rather than left at Java's false, so a fresh instance already carries
     * the intended rule set; for example, throwFromCaskIfOtherPlayerGetOnIt is true before any
     * file is read.
     */
    Contracts() {
        setDefaults();
    }
    
    // debug:
    private transient final static String TAG = "__DEBUG__ Contracts";
    private transient final DebugGdx debug = new DebugGdx(false, TAG, true);    
    
    /**
     * Relative name under libGDX local storage, shared by saveContracts() and loadContracts() so
     * both touch the same file.
     */
    private final static String FILECFG = "contracts.txt";
    
    ////////////////////////// Contracts. //////////////////////////////////////
              
    boolean roundPointsOnYourOwnGame;
    /**
     * The switches are package-private so classes in this package can read them directly. Each
     * switch appears in three places: a default in setDefaults(), a label in getContractsString()
     * and a key in loadContracts(). A new switch needs all three, or it is either never saved or
     * never restored.
     */
    boolean throwFromCaskIfOtherPlayerGetOnIt;    
    boolean playersCannotGetOnTheCaskSimultaneously;    
    boolean playersShouldTakeMoreThan1000ToWin;
    boolean playerTakeHiddenCardsOnTurnIfSeatOnCask;    
    boolean maxPenaltyConsider;
    boolean penaltyFor3BoltsInRow;
    boolean penaltyFor3BoltsInGame;                     
    boolean boltOnYourOwnGameWillBeAvoided;
    boolean boltOnCaskWillBeAvoided;
    boolean boltEqualsTwoBoltsDuringGoldenDeal;
    boolean boltEqualsTwoBoltsDuringDarkDeal;
    boolean resetToZeroOnReaching555;
    boolean resetToZeroOnReachingMinus555;
    boolean resetToZeroAfter3Casks;
    boolean reshuffleIf2NinesInTheHiddenCards;
    boolean reshuffleIfHiddenCardsIsLessThan5;
    boolean reshuffleIf4NinesAfterDeal;
    boolean reshuffleIf4NinesOnHand;
    boolean reshuffleIfOnHandsLessThan14;
    boolean distributePointsBy60ForOnePlayer;
    boolean penaltyOnlyAfter3Distribution;
    boolean penaltyEvery3Distribution;
    boolean noPenaltyEvery3Distribution;
    boolean cannotDistributeOnGolden;
    boolean cannotDistributeOnCask;
    boolean goldenRing;
    boolean resetZeroWhenNobodyWinsGoldenDealAndBeginAgain;
    boolean youCanIncreaseOrderDuringGoldenDeal;
    boolean allowHiddenGame;
    boolean biddingRestrictMarriages;                  
    boolean biddingOver120WithoutMarriage;             
    boolean aceMarriage;

    boolean youCanSetTrumpsFromTheFirstMove;
    boolean youCannotPlayForeignTrumps;
    boolean addMarriageCostInHiddenCards;
    ////////////////////// End contracts ///////////////////////////////////////


    
    void saveContracts() {
        // The second argument false makes libGDX overwrite the file instead of appending, so after
        // each save the file holds exactly one line per switch.
        Gdx.files.local(FILECFG).writeString(getContractsString(), false);
    }
    
    /**
     * Builds the saved text by filling one %s per switch, matched to the arguments by position.
     * Java prints a boolean through %s as "true" or "false", so with the defaults the first line
     * reads "roundPointsOnYourOwnGame:[false]". Inserting a switch means adding its label line and
     * its argument at the same position in both lists, or every later value shifts onto the wrong
     * label.
     */
    String getContractsString() {
        
        String result = String.format(
                "roundPointsOnYourOwnGame:[%s]\n"
                + "throwFromCaskIfOtherPlayerGetOnIt:[%s]\n"
                + "playersCannotGetOnTheCaskSimultaneously:[%s]\n"
                + "playersShouldTakeMoreThan1000ToWin:[%s]\n"
                + "playerTakeHiddenCardsOnTurnIfSeatOnCask:[%s]\n"
                + "maxPenaltyConsider:[%s]\n"
                + "penaltyFor3BoltsInRow:[%s]\n"
                + "penaltyFor3BoltsInGame:[%s]\n"
                + "boltOnYourOwnGameWillBeAvoided:[%s]\n"
                + "boltOnCaskWillBeAvoided:[%s]\n"
                + "boltEqualsTwoBoltsDuringGoldenDeal:[%s]\n"
                + "boltEqualsTwoBoltsDuringDarkDeal:[%s]\n"
                + "resetToZeroOnReaching555:[%s]\n"
                + "resetToZeroOnReachingMinus555:[%s]\n"
                + "resetToZeroAfter3Casks:[%s]\n"
                + "reshuffleIf2NinesInTheHiddenCards:[%s]\n"
                + "reshuffleIfHiddenCardsIsLessThan5:[%s]\n"
                + "reshuffleIf4NinesAfterDeal:[%s]\n"
                + "reshuffleIf4NinesOnHand:[%s]\n"
                + "reshuffleIfOnHandsLessThan14:[%s]\n"
                + "distributePointsBy60ForOnePlayer:[%s]\n"
                + "penaltyOnlyAfter3Distribution:[%s]\n"
                + "penaltyEvery3Distribution:[%s]\n"
                + "noPenaltyEvery3Distribution:[%s]\n"
                + "cannotDistributeOnGolden:[%s]\n"
                + "cannotDistributeOnCask:[%s]\n"                
                + "goldenRing:[%s]\n"
                + "resetZeroWhenNobodyWinsGoldenDealAndBeginAgain:[%s]\n"
                + "youCanIncreaseOrderDuringGoldenDeal:[%s]\n"                
                + "allowHiddenGame:[%s]\n"  
                + "biddingRestrictMarriages:[%s]\n"  
                + "biddingOver120WithoutMarriage:[%s]\n"  
                + "aceMarriage:[%s]\n"                  
                + "youCanSetTrumpsFromTheFirstMove:[%s]\n"                  
                + "youCannotPlayForeignTrumps:[%s]\n"                  
                + "addMarriageCostInHiddenCards:[%s]\n"                  
                , 
                roundPointsOnYourOwnGame,
                throwFromCaskIfOtherPlayerGetOnIt,
                playersCannotGetOnTheCaskSimultaneously,
                playersShouldTakeMoreThan1000ToWin,
                playerTakeHiddenCardsOnTurnIfSeatOnCask,
                maxPenaltyConsider,
                penaltyFor3BoltsInRow,
                penaltyFor3BoltsInGame,
                boltOnYourOwnGameWillBeAvoided,
                boltOnCaskWillBeAvoided,
                boltEqualsTwoBoltsDuringGoldenDeal,
                boltEqualsTwoBoltsDuringDarkDeal,
                resetToZeroOnReaching555,
                resetToZeroOnReachingMinus555,
                resetToZeroAfter3Casks,
                reshuffleIf2NinesInTheHiddenCards,
                reshuffleIfHiddenCardsIsLessThan5,
                reshuffleIf4NinesAfterDeal,
                reshuffleIf4NinesOnHand,
                reshuffleIfOnHandsLessThan14,
                distributePointsBy60ForOnePlayer,
                penaltyOnlyAfter3Distribution,
                penaltyEvery3Distribution,
                noPenaltyEvery3Distribution,
                cannotDistributeOnGolden,
                cannotDistributeOnCask,                
                goldenRing,
                resetZeroWhenNobodyWinsGoldenDealAndBeginAgain,
                youCanIncreaseOrderDuringGoldenDeal,                
                allowHiddenGame,
                biddingRestrictMarriages,
                biddingOver120WithoutMarriage,
                aceMarriage,
                youCanSetTrumpsFromTheFirstMove,
                youCannotPlayForeignTrumps,                
                addMarriageCostInHiddenCards);
        
        // Every line, including the last, ends with "\n", so the text ends in a newline and each
        // label sits at the start of its own line.
        return result;
    }
    
    /**
     * Assigns every switch, not only the ones that are missing, so calling it after a partly
     * completed load discards any values already read from the file.
     */
    private void setDefaults() {
        roundPointsOnYourOwnGame = false;
        throwFromCaskIfOtherPlayerGetOnIt = true;
        playersCannotGetOnTheCaskSimultaneously = true;
        playersShouldTakeMoreThan1000ToWin = true;        
        playerTakeHiddenCardsOnTurnIfSeatOnCask = false;        
        maxPenaltyConsider = false;        
        penaltyFor3BoltsInRow = true;
        penaltyFor3BoltsInGame = true;
        boltOnYourOwnGameWillBeAvoided = false;
        boltOnCaskWillBeAvoided = false;
        boltEqualsTwoBoltsDuringGoldenDeal = true;
        boltEqualsTwoBoltsDuringDarkDeal = false;
        resetToZeroOnReaching555 = true;
        resetToZeroOnReachingMinus555 = true;                
        resetToZeroAfter3Casks = true;        
        reshuffleIf2NinesInTheHiddenCards = true;
        reshuffleIfHiddenCardsIsLessThan5 = true;
        reshuffleIf4NinesAfterDeal = true;
        reshuffleIf4NinesOnHand = true;
        reshuffleIfOnHandsLessThan14 = true;                
        distributePointsBy60ForOnePlayer = true;
        penaltyOnlyAfter3Distribution = true;
        penaltyEvery3Distribution = false;
        noPenaltyEvery3Distribution = false;
        cannotDistributeOnCask = false;
        cannotDistributeOnGolden = false;        
        goldenRing = false;
        resetZeroWhenNobodyWinsGoldenDealAndBeginAgain = true;
        youCanIncreaseOrderDuringGoldenDeal = false;        
        allowHiddenGame = false;
        biddingRestrictMarriages = false;      
        biddingOver120WithoutMarriage = false;
        aceMarriage = false;
        youCanSetTrumpsFromTheFirstMove = false;
        youCannotPlayForeignTrumps = false;
        addMarriageCostInHiddenCards = true;
    }

   
    
    /**
     * Reads the whole file into one string and looks up each switch by its label through
     * ParseUI.parseBlockBoolean. The keys here must be spelled exactly as the labels written by
     * getContractsString(), because loading finds each value only by that label.
     */
    private void loadContracts() {
        try {
            // libGDX's readString throws when the file does not exist, so a missing file ends up
            // in the catch block below before any switch is touched.
            String src = Gdx.files.local(FILECFG).readString();
            // Each field is assigned as soon as its key is parsed. A failure part-way would leave
            // a mix of file values and old values, but the full setDefaults() in the catch block
            // prevents that.
            roundPointsOnYourOwnGame = ParseUI.parseBlockBoolean(src, "roundPointsOnYourOwnGame");
            throwFromCaskIfOtherPlayerGetOnIt = ParseUI.parseBlockBoolean(src, "throwFromCaskIfOtherPlayerGetOnIt");
            playersCannotGetOnTheCaskSimultaneously = ParseUI.parseBlockBoolean(src, "playersCannotGetOnTheCaskSimultaneously");
            playersShouldTakeMoreThan1000ToWin = ParseUI.parseBlockBoolean(src, "playersShouldTakeMoreThan1000ToWin");
            playerTakeHiddenCardsOnTurnIfSeatOnCask = ParseUI.parseBlockBoolean(src, "playerTakeHiddenCardsOnTurnIfSeatOnCask");
            maxPenaltyConsider = ParseUI.parseBlockBoolean(src, "maxPenaltyConsider");
            penaltyFor3BoltsInRow = ParseUI.parseBlockBoolean(src, "penaltyFor3BoltsInRow");
            penaltyFor3BoltsInGame = ParseUI.parseBlockBoolean(src, "penaltyFor3BoltsInGame");
            boltOnYourOwnGameWillBeAvoided = ParseUI.parseBlockBoolean(src, "boltOnYourOwnGameWillBeAvoided");
            boltOnCaskWillBeAvoided = ParseUI.parseBlockBoolean(src, "boltOnCaskWillBeAvoided");
            boltEqualsTwoBoltsDuringGoldenDeal = ParseUI.parseBlockBoolean(src, "boltEqualsTwoBoltsDuringGoldenDeal");
            boltEqualsTwoBoltsDuringDarkDeal = ParseUI.parseBlockBoolean(src, "boltEqualsTwoBoltsDuringDarkDeal");
            resetToZeroOnReaching555 = ParseUI.parseBlockBoolean(src, "resetToZeroOnReaching555");
            resetToZeroOnReachingMinus555 = ParseUI.parseBlockBoolean(src, "resetToZeroOnReachingMinus555");
            resetToZeroAfter3Casks = ParseUI.parseBlockBoolean(src, "resetToZeroAfter3Casks");
            reshuffleIf2NinesInTheHiddenCards = ParseUI.parseBlockBoolean(src, "reshuffleIf2NinesInTheHiddenCards");
            reshuffleIfHiddenCardsIsLessThan5 = ParseUI.parseBlockBoolean(src, "reshuffleIfHiddenCardsIsLessThan5");
            reshuffleIf4NinesAfterDeal = ParseUI.parseBlockBoolean(src, "reshuffleIf4NinesAfterDeal");
            reshuffleIf4NinesOnHand = ParseUI.parseBlockBoolean(src, "reshuffleIf4NinesOnHand");
            reshuffleIfOnHandsLessThan14 = ParseUI.parseBlockBoolean(src, "reshuffleIfOnHandsLessThan14");
            distributePointsBy60ForOnePlayer = ParseUI.parseBlockBoolean(src, "distributePointsBy60ForOnePlayer");
            penaltyOnlyAfter3Distribution = ParseUI.parseBlockBoolean(src, "penaltyOnlyAfter3Distribution");
            penaltyEvery3Distribution = ParseUI.parseBlockBoolean(src, "penaltyEvery3Distribution");
            noPenaltyEvery3Distribution = ParseUI.parseBlockBoolean(src, "noPenaltyEvery3Distribution");
            cannotDistributeOnGolden = ParseUI.parseBlockBoolean(src, "cannotDistributeOnGolden");
            cannotDistributeOnCask = ParseUI.parseBlockBoolean(src, "cannotDistributeOnCask");
            goldenRing = ParseUI.parseBlockBoolean(src, "goldenRing");
            resetZeroWhenNobodyWinsGoldenDealAndBeginAgain = ParseUI.parseBlockBoolean(src, "resetZeroWhenNobodyWinsGoldenDealAndBeginAgain");
            youCanIncreaseOrderDuringGoldenDeal = ParseUI.parseBlockBoolean(src, "youCanIncreaseOrderDuringGoldenDeal");
            allowHiddenGame = ParseUI.parseBlockBoolean(src, "allowHiddenGame");
            biddingRestrictMarriages= ParseUI.parseBlockBoolean(src, "biddingRestrictMarriages");
            biddingOver120WithoutMarriage= ParseUI.parseBlockBoolean(src, "biddingOver120WithoutMarriage");
            aceMarriage= ParseUI.parseBlockBoolean(src, "aceMarriage");
            youCanSetTrumpsFromTheFirstMove = ParseUI.parseBlockBoolean(src, "youCanSetTrumpsFromTheFirstMove");
            youCannotPlayForeignTrumps = ParseUI.parseBlockBoolean(src, "youCannotPlayForeignTrumps");
            addMarriageCostInHiddenCards = ParseUI.parseBlockBoolean(src, "addMarriageCostInHiddenCards");
        } 
        catch (Exception e) {
            // missing or unreadable file: fall back to default rules
            setDefaults();
        }
    }
    
    

    
    /**
     * Call this after construction to replace the defaults with saved values; it is the only route
     * into the private loadContracts().
     */
    void init() {
        loadContracts();
    }

}
