/*
 * Declares the event kinds; their ordinals follow this order, with JUMP at 0.
 */
package unnamed;

public enum EventType {
    JUMP, ECHO, POINT, ITEM, ITEM_END, ENEMY, STONE, HIT,
    BOSS_INTRO,
    BOSS_FIGHT,
    FIREBALL,
    EXPLOSION,
    VICTORY
}
