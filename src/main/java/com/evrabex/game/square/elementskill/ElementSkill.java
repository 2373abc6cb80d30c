/*
 * Declares an empty type with no fields or methods.
 */
package com.evrabex.game.square.elementskill;

public class ElementSkill {
}
