/*
 * Keeps per-player game counts for four seats, seat 0 being the human and seats 1 to 3 the
 * computers, stored in stat.txt as one comma-separated line per seat. The constructor zeroes
 * everything, init() loads the file, and any read or parse error resets all counts to defaults.
 * addStat updates the counters after each finished game and saves immediately; resetStat zeroes
 * and saves.
 */
package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

class Statistic
{
    private final DebugGdx debug = new DebugGdx(false, TAG, true);
    private final static String     STATCFG = "stat.txt";
    private final static String     TAG = "__DEBUG__ Statistic";
    final static int                MAX_GAMERS = 4;

    
	int[] totalGames = new int[MAX_GAMERS];			// 0 - human player, 1-3 - computer players
	int[] victory = new int[MAX_GAMERS];
	int[] defeat = new int[MAX_GAMERS];
    int[] newbie = new int[MAX_GAMERS];
	int[] prof = new int[MAX_GAMERS];
    int[] master = new int[MAX_GAMERS];	
	
	
	Statistic()
	{
		setDefaults();
	}
	
	
	private void setDefaults()
	{
		for (int indGamer = 0; indGamer < MAX_GAMERS; indGamer++)
		{
			totalGames[indGamer] = victory[indGamer] = defeat[indGamer] = newbie[indGamer] = prof[indGamer] = master[indGamer] = 0;
		}
		newbie[0] = prof[0] = master[0] = -1;	// human player has no level stats
	}
	
	
	void init()
	{
		loadStat();
	}
	
	
	/**
	 * levels lists only the computer players, so players adds one for the human at seat 0.
	 * Example: two computers and winner 1 give victory[1]++, defeat[0] and defeat[2]++,
	 * totalGames[0..2]++, and one level counter each for seats 1 and 2. A level other than EASY,
	 * HARD or MASTER adds to no level counter.
	 */
	void addStat(GameLogic.GameType gameType, int gamerIndexVictory, ArrayList<Gamers.GamerLevel> levels)
	{
		debug.write("addStat(), gameType:%s, gamerIndexVictory:%s, levels:%s", gameType, gamerIndexVictory, debug.toString(levels));
		int indGamer, players = levels.size() + 1;
		victory[gamerIndexVictory]++;
		for (indGamer = 0; indGamer < players; indGamer++) if (indGamer != gamerIndexVictory) defeat[indGamer]++;
		for (indGamer = 0; indGamer < players; indGamer++) totalGames[indGamer]++;
		for (indGamer = 0; indGamer < levels.size(); indGamer++)
		{
			if (levels.get(indGamer) == Gamers.GamerLevel.EASY) newbie[indGamer + 1]++;
			else if (levels.get(indGamer) == Gamers.GamerLevel.HARD) prof[indGamer + 1]++;
			else if (levels.get(indGamer) == Gamers.GamerLevel.MASTER) master[indGamer + 1]++;
		}
		saveStat();
	}
	
	
	void resetStat()
	{
		setDefaults();
		saveStat();
	}
	
	
	private void saveStat()
	{
        debug.write("saveStat()");
		FileHandle file = Gdx.files.local(STATCFG);
		file.writeString(getStatString(), false);
	}

	
	/**
	 * Column order must match the parse order in loadStat.
	 */
	private String getStatString()
	{
		StringBuilder stats = new StringBuilder();
		for (int index = 0; index < MAX_GAMERS; index++)
		{
			stats.append(String.format("%s,%s,%s,%s,%s,%s\n", totalGames[index], victory[index], defeat[index], newbie[index], prof[index], master[index]));
		}
		return stats.toString();
	}

	
	/**
	 * Needs at least MAX_GAMERS lines with six integers each; a shorter file throws and resets all
	 * seats, while the human's -1 level values survive a round trip.
	 */
	private void loadStat()
	{
        debug.write("loadStat()");
		int index;
		String[] lines, stats;
		FileHandle file;
		try
		{
			file = Gdx.files.local(STATCFG);
			lines = file.readString().trim().split("\n");
			for (index = 0; index < MAX_GAMERS; index++)
			{
				stats = lines[index].trim().split(",");
				totalGames[index] = Integer.parseInt(stats[0].trim());
				victory[index] = Integer.parseInt(stats[1].trim());
				defeat[index] = Integer.parseInt(stats[2].trim());
                newbie[index] = Integer.parseInt(stats[3].trim());
                prof[index] = Integer.parseInt(stats[4].trim());
                master[index] = Integer.parseInt(stats[5].trim());
			}
		}
		catch (Exception e) { debug.write("loadStat(), Exception:%s", e.toString()); setDefaults(); }
	}
}
