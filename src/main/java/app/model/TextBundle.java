/*
 * Holds six public string fields, textA through textF, each null until assigned.
 */
package app.model;

public class TextBundle {

	public String textA;
	public String textB;
	public String textC;
	public String textD;
	public String textE;
	public String textF;
}
