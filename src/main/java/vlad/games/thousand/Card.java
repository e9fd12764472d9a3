/*
 * A playing card drawn as a scene2d actor. At draw time it shows either its back (shirt) region or
 * its face (picture) region, chosen by the visiblePicture flag. The flip methods queue action
 * sequences that squeeze the X scale to zero, swap the flag at that moment and stretch back, so
 * the face change happens while the card is edge-on. Suit, rank, their indices and points are
 * fixed at construction, and isHigher and the equality helpers compare only the indices. Textures
 * must be set before drawing, and the actor size follows whichever texture was set last.
 */
package vlad.games.thousand;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Карта игральная
 */
class Card extends Actor {
        
    /**
     * Both regions stay empty until setTextureShirt and setTexturePicture assign their textures;
     * draw renders whichever one matches visiblePicture.
     */
    private final TextureRegion regionShirt = new TextureRegion();
    private final TextureRegion regionPicture = new TextureRegion();
    
    private final int points;
    private final char rank;
    private final char suit;
    private final int rankIndex;
    private final int suitIndex;
    
    /**
     * False means the back is drawn; the flip actions change it only at the moment the card has
     * zero width.
     */
    private boolean visiblePicture;

    // -----------------------------------------------------------------------------------------
    Card(char suit, char rank, int suitIndex, int rankIndex, int points) { 
        
        this.suit = suit;
        this.rank = rank;
        this.points = points;
        this.suitIndex = suitIndex;
        this.rankIndex = rankIndex;
        
        visiblePicture = false;
    }
    
    // -----------------------------------------------------------------------------------------
    void setVisiblePicture(boolean visible) {
        this.visiblePicture = visible;
    }
    boolean isVisiblePicture() {
        return visiblePicture;
    }
    
    // -----------------------------------------------------------------------------------------
    int getRankIndex() {
        return rankIndex;
    }
    int getPoints() {
        return points;
    }
    int getSuitIndex() {
        return suitIndex;
    }
    
    // -----------------------------------------------------------------------------------------
    void hidePicture(float duration) {
        
        // Half the time goes to the squeeze to zero width and half to the return; e.g. 0.4 gives
        // two 0.2 steps.
        duration /= 2;
        // The inline action swaps the face and returns true, so it finishes in one frame and the
        // sequence moves straight on to the stretch back.
        addAction(Actions.sequence(
                Actions.scaleTo(0, 1, duration, Interpolation.pow3),
                new Action(){
                    @Override public boolean act(float delta) {
                        setVisiblePicture(false);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, duration, Interpolation.pow3)
        ));
    }
    void showPicture(float duration) {
        
        // Same squeeze, swap and stretch sequence as hidePicture, but it ends with the face
        // visible.
        duration /= 2;
        addAction(Actions.sequence(
                Actions.scaleTo(0, 1, duration, Interpolation.pow3),
                new Action(){
                    @Override public boolean act(float delta) {
                        setVisiblePicture(true);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, duration, Interpolation.pow3)
        ));
    }
    void show(float duration) {
        
        // rest is forty percent of the duration; each of the four scale steps takes a quarter of
        // it and the face stays up for a delay of rest, so duration 1.0 gives 0.1 steps, a 0.4
        // pause and 0.8 in all.
        float part = 0.60f;
        float rest = duration - duration * part;
        
        duration = rest / 4;
        
        addAction(Actions.sequence(
                Actions.scaleTo(0, 1, duration, Interpolation.pow3),
                new Action(){
                    @Override public boolean act(float delta) {
                        // toFront raises the card above its siblings before the face appears, so
                        // the revealed face is not covered by other cards.
                        toFront();
                        setVisiblePicture(true);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, duration, Interpolation.pow3),
                Actions.delay(rest),
                Actions.scaleTo(0, 1, duration, Interpolation.pow3),
                new Action(){
                    @Override public boolean act(float delta) {
                        setVisiblePicture(false);
                        return true;
                    }
                },
                Actions.scaleTo(1, 1, duration, Interpolation.pow3)
        ));
    }
    
    // -----------------------------------------------------------------------------------------
    boolean isHigher(Card other, int trumpSuitIndex) {
        
        // Same suit: the higher rank index wins and an equal rank gives false. Different suits:
        // true only when this card is trump and the other is not. So a low trump beats a non-trump
        // ace, and a non-trump card never beats a card of another suit.
        final int otherSuitIndex = other.getSuitIndex();
        final int thisSuitIndex = this.getSuitIndex();
        
        // одна масть (suit)
        if (thisSuitIndex == otherSuitIndex) {
            return (this.getRankIndex() > other.getRankIndex());
        }
        
        // сравнение разных мастей
        if (thisSuitIndex == trumpSuitIndex) {
            if (otherSuitIndex != trumpSuitIndex) {
                return true;
            }
        }
        return false;
    }
    boolean isEqualRank(Card other) {
        return (other.getRankIndex() == this.getRankIndex());
    }
    boolean isEqual(Card other) {
        
        // Null gives false; otherwise the cards match on rank and suit indices, so two distinct
        // objects with the same indices count as equal.
        if (other == null) { return false; }
        if (this ==  other) { return true; }
        
        return (other.getRankIndex() == this.getRankIndex() &&
                other.getSuitIndex() == this.getSuitIndex());
    }
    
    // -----------------------------------------------------------------------------------------
    void setOriginCenter() {
        // Centres the pivot that draw uses for scale and rotation, so a flip squeezes toward the
        // middle. It reads the current size, so call it after a texture has set that size.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    } 
    void setTextureShirt(Texture texture) {
				
        // The actor takes the texture's pixel size; setTexturePicture does the same, so the later
        // call decides the card size.
        int width = texture.getWidth();
        int height = texture.getHeight();
        
        this.setWidth(width);
        this.setHeight(height);
        
        // Linear filtering smooths the texture when it is drawn scaled, as it is during flips.
        texture.setFilter(
                Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear
        );
        regionShirt.setRegion(texture);
    }
    void setTexturePicture(Texture texture) {
				
        int width = texture.getWidth();
        int height = texture.getHeight();
        
        this.setWidth(width);
        this.setHeight(height);
        
        texture.setFilter(
                Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear
        );
        regionPicture.setRegion(texture);
    }
    
    // -----------------------------------------------------------------------------------------
    @Override public void act(float delta) { super.act(delta); }
    @Override public void draw(Batch batch, float parentAlpha) {
        
        // The batch tint comes from the actor colour alone; parentAlpha is not multiplied in here.
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a);
        
        // A hidden actor draws no region, but super.draw is still called below.
        if (isVisible()) {
            
            if (isVisiblePicture()) {
                
                batch.draw(regionPicture,
                        getX(), getY(),
                        getOriginX(),   getOriginY(),
                        getWidth(),     getHeight(),
                        getScaleX(),    getScaleY(),
                        getRotation()
                );
            } else {
                batch.draw(regionShirt,
                        getX(), getY(),
                        getOriginX(),   getOriginY(),
                        getWidth(),     getHeight(),
                        getScaleX(),    getScaleY(),
                        getRotation()
                );
            }
        }

        super.draw(batch, parentAlpha);
    }
    
    /**
     * Returns the actor name, which is null until setName is called.
     */
    @Override public String toString() { return getName(); }
}
