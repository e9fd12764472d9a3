package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The human gamer. It keeps number 0, so Gamers sorts it first. Its hand is kept sorted by suit.
 */
class Player extends BaseGamer {

	Player(final ThousandGame game, final Skin skin) {
		super(game, skin);
		getCards().setSortable(true);
	}

	@Override
	boolean isPlayer() {
		return true;
	}

	@Override
	boolean isComputer() {
		return false;
	}
}
