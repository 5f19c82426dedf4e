/*
 * Maps a School row, the widest table and, with Teksten, one of only two that have no kindid
 * column or index. Many of its text columns arrive in upgrade steps from version 10 on.
 */
package com.elrerel.schoolpraatdekomeet.dataClasses;

import com.elrerel.defaultClasses.BaseObject;

/**
 * A row of the School table; each public field is a column.
 */
public class School extends BaseObject
{
	public int veldid;
	public int isIngelogdOuder;
	public int isIngelogdDocent;
	public String wachtwoordOuder;
	public String wachtwoordDocent;
	/**
	 * The version-10 upgrade test expects an existing row's value to be reset, for example from 99
	 * to 0.
	 */
	public int epoch;
	public String menu_nietactief_bg;
	public String menu_nietactief_tekst;
	public String menu_actief_bg;
	public String menu_actief_tekst;
	public String placeholder_kleur;
	public String placeholder_afbeelding;
	public String placeholder_afbeeldingApp;
	public int epochplaceholder_afbeelding;
	public String blogger_module;
	public String inlogvoorpush;
	public String overblijfvoorwaarden;
	public String overblijfregeling;
	public int groepsniveau_aantal;
	public String groepsniveau_1_titel;
	public String groepsniveau_1_inleiding;
	public String groepsniveau_2_titel;
	public String groepsniveau_2_inleiding;
	public String groepsniveau_3_titel;
	public String groepsniveau_3_inleiding;
	public String whitelist;
}
