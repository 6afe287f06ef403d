/*
 * Prints one freshly generated random UUID through the core logger's fix-me channel when run as a
 * standalone program; it reads no arguments and keeps no state.
 */
package com.midadex.business.rules.emitter.odm.utils;

import com.midadex.framework.log.CoreLogger;

import java.util.UUID;

/********************************************************************************************************************************************************/
/** Programme permettant de g&eacute;n&eacute;rer un UUID JAVA.
/********************************************************************************************************************************************************/
public class GenerateUUID
{
	/****************************************************************************************************************************************************/
	/** Main du programme.
	/****************************************************************************************************************************************************/
	public static void main(String[] args)
	{
		// creation de l'uuid JAVA
		String uuid = UUID.randomUUID().toString();
		// The UUID is the standard 36-character hyphenated text from toString, and each run gives
		// a new value.
		CoreLogger.showFixMe("uuid = "+uuid);
	}
}
