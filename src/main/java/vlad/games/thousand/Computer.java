package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * A bot gamer. Its number places it among the gamers, and its level picks the computer logic.
 */
class Computer extends BaseGamer {

	Computer(final ThousandGame game, final int num, final Gamers.GamerLevel level, final Skin skin) {
		super(game, skin);
		setNumber(num);
		setGamerLevel(level);
	}

	@Override
	boolean isPlayer() {
		return false;
	}

	@Override
	boolean isComputer() {
		return true;
	}
}
