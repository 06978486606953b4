/*
 * Pairs each listed word and word fragment with a rewritten spelling at the same array position,
 * and hands all four arrays to the inherited table setup when constructed.
 */
package com.jalnoza.silo.strokey;

class PortugueseWordFilter extends WordTableCorrector {
	/**
	 * Each entry lines up by index with englishWordVariants (49 each), so inserting or removing a
	 * word in one array without the other shifts every later pairing.
	 */
	String[] englishWords = { "aaah", "aaron", "abraão", "bestbuy",
			"blogfa", "bluff", "buffalo", "buffet", "buffy", "buzzfeed",
			"chazz", "cliff", "cnzz", "dubizzle", "duffy", "eiffel",
			"gazzetta", "geoffrey", "graal", "griff", "hoffman", "houzz",
			"howstuffworks", "huffingtonpost", "isaac", "izzy", "jacuzzi",
			"jaffa", "jazz", "jeff", "karloff", "lizzie", "obviamente",
			"obvio", "pizza", "puzzle", "rediff", "seesaa", "sfgate",
			"shaadi", "sheriff", "siegfried", "springfield", "tiffany",
			"waffles", "youjizz", "zazzle", "óbvia", "óbvio" };

	// variants
	String[] englishWordVariants = { "ãah", "ãron", "abrãao",
			"bestbyu", "blofga", "blug", "bugalo", "buget", "bugy",
			"buxfeed", "chax", "clig", "cnx", "dubixle", "dugy",
			"eigel", "gaxetta", "geogrey", "grãl", "grig", "hogman",
			"houx", "howstugworks", "hugingtonpost", "isãc", "ixy",
			"jacuxi", "jaga", "jax", "jeg", "karlog", "lixie",
			"ovbiamente", "ovbio", "pixa", "puxle", "redig", "seesã",
			"sgfate", "shãdi", "sherig", "siefgried", "sprinfgield",
			"tigany", "wagles", "youjix", "zaxle", "óvbia", "óvbio" };

	// patterns
	String[] fragments = { "buzz", "guy", "issuu", "jqw", "puff", "rizzo" };

	// pattern variants
	String[] fragmentVariants = { "bux", "gyu", "issy", "jwq", "pug", "rixo" };

	/**
	 * Field initializers run after super(...) returns and before this body, so all four arrays are
	 * filled by the time setTables receives them.
	 */
	PortugueseWordFilter(String id, char[][] alphabet) {
		super(id, alphabet, true);
		super.setTables(englishWords, englishWordVariants, fragments, fragmentVariants);
	}
}
