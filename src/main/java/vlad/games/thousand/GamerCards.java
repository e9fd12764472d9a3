/*
 * Holds the cards of a player's hand. push() turns a rotated card back upright over half a second
 * and, when sortable is set, sorts the set after each add. reposition() does nothing here.
 */
package vlad.games.thousand;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class GamerCards extends BaseCardsSet {
    
    private boolean sortable = false; 
    
    @Override
    public void push(Card card) {
        if (card.getRotation() != 0) {
            card.addAction(Actions.rotateTo(0, 0.5f, Interpolation.pow3));
        }
        super.push(card);
        if(sortable) {
            sort();
        }
    }
    
    public boolean isSortable() {
        return sortable;
    }
    
    void setSortable(boolean sortable) {
        this.sortable = sortable;
    }
    
    @Override
    protected void reposition(float dur){
        
    }
    
}
