package vlad.games.thousand;

/**
 * Tricks taken by one gamer. BaseGamer lays them out itself, so reposition does nothing here.
 */
class GamerTricks extends BaseCardsSet {

    @Override
    protected void reposition(float dur) {

    }

}
