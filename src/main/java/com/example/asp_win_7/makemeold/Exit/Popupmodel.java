package com.example.asp_win_7.makemeold.Exit;

/**
 * An app-list entry offered in a popup: it carries the same fields as Exitmodel.
 */
public class Popupmodel extends Exitmodel {
}
