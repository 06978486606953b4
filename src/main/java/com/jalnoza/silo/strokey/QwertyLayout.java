/*
 * Latin-letter keyboard built on KeyboardLayout, with two arrangements chosen by layoutType. Type
 * 1 has rows of seven keys, the third starting with Shift; type 0 puts several characters on some
 * keys and uses rows of five. getRowWidths is overridden to match, so splitPosition in the base
 * class walks the right rows. The languages list maps each base letter to its accented variants in
 * both cases.
 */
package com.jalnoza.silo.strokey;

import java.util.Arrays;

class QwertyLayout extends KeyboardLayout {


    QwertyLayout(int count,boolean enabled,int layoutType)

    {
        // Passing true for enableSymbols stops the base constructor from calling buildKeys, which
        // would run this override while layoutType is still 0; the real type is set next and keys
        // are built at the end.
        super(count,enabled,true);
        this.layoutType = layoutType;
        langCode = "nl";
        shiftLabel = "ABC";
        // Each entry is a base letter, a comma, then the variants offered for it.
        languages = Arrays.asList("a,àáâäæãåā", "c,çćč", "e,èéêëēėę", "i,îïíīįì", "l,ł", "n,ñń",
                "o,ôöòóœøōõ", "s,ßśš", "u,ûüùúū", "y,ÿ", "z,žźż", "A,ÀÁÂÄÆÃÅĀ", "C,ÇĆČ", "E,ÈÉÊËĒĖĘ",
                "I,ÎÏÍĪĮÌ", "L,Ł", "N,ÑŃ", "O,ÔÖÒÓŒØŌÕ", "S,ŚŠ", "U,ÛÜÙÚŪ", "Y,Ÿ", "Z,ŽŹŻ");

        // Type 1 also switches to the symbol zones and sets stage to 2.
        if (layoutType == 1) {
            stage = 2;
            setSymbolZones();
        }
        buildKeys(enabled);
    }

    QwertyLayout(boolean enabled,int layoutType){
        this(0,enabled,layoutType);
    }

    /**
     * Unlike the base version, state is not stored, so enabled keeps the value the constructor
     * set.
     */
    @Override
    void buildKeys(boolean state){

        this.keys.clear();

        // Adds 7 + 7 + 7 (Shift plus six letters) + 5 = 26 keys, matching the widths {7,7,7,5}.
        if (layoutType == 1){
            this.keys.add(new KeyDef(21,"e","q"));              this.keys.add(new KeyDef(22,"r","w"));
            this.keys.add(new KeyDef(23,"t","-"));				this.keys.add(new KeyDef(24,"u","y"));
            this.keys.add(new KeyDef(25,"i","/"));				this.keys.add(new KeyDef(26,"o", 79));
            this.keys.add(new KeyDef(27,"p", 80));


            this.keys.add(new KeyDef(31,"a","("));  this.keys.add(new KeyDef(32,"s",")"));
            this.keys.add(new KeyDef(33,"d","!"));				this.keys.add(new KeyDef(34,"f","@"));
            this.keys.add(new KeyDef(35,"g","~"));				this.keys.add(new KeyDef(36,"h","j"));
            this.keys.add(new KeyDef(37,"l","k"));


            this.keys.add(new KeyDef(61,"Shift",75));

            this.keys.add(new KeyDef(42,"x","z"));			this.keys.add(new KeyDef(43,"c","?"));
            this.keys.add(new KeyDef(44,"v","'"));			this.keys.add(new KeyDef(45,"b",","));
            this.keys.add(new KeyDef(46,"n","."));			this.keys.add(new KeyDef(47,"m", 76));

            this.keys.add(new KeyDef(71,"1?+", 81));
            this.keys.add(new KeyDef(63,"Lang", 73));
            this.keys.add(new KeyDef(64,"space",74));
            this.keys.add(new KeyDef(67,"Back"));
            this.keys.add(new KeyDef(66,"enter", 65));

        }else{

            // Keys with four strings, such as "dg" with d, f and g, hold several characters on one
            // key; the rows hold 5, 5, Shift plus 4, and 5 keys.
            this.keys.add(new KeyDef(22,"e","q"));						this.keys.add(new KeyDef(23,"rw","r","-","w"));
            this.keys.add(new KeyDef(24,"t","y"));		  			this.keys.add(new KeyDef(25,1,"ui","u","?","i"));
            this.keys.add(new KeyDef(26,"o","p"));

            this.keys.add(new KeyDef(32,"a", 79));				    this.keys.add(new KeyDef(33,"s","'"));
            this.keys.add(new KeyDef(34,"dg","d","f","g"));		this.keys.add(new KeyDef(35,"hk","h","j","k"));
            this.keys.add(new KeyDef(36,"l", 80));


            this.keys.add(new KeyDef(61,"Shift",75));

            this.keys.add(new KeyDef(43,"zc","z","x","c"));	this.keys.add(new KeyDef(44,"vb","v",",","b"));
            this.keys.add(new KeyDef(45,"n","."));		this.keys.add(new KeyDef(46,"m", 76));

            this.keys.add(new KeyDef(71,"1?+", 81));
            this.keys.add(new KeyDef(63,"Lang", 73));
            this.keys.add(new KeyDef(64,"space",74));
            this.keys.add(new KeyDef(67, "Back"));
            this.keys.add(new KeyDef(66, "enter", 65));

        }


    }



    /**
     * These widths must match the key counts buildKeys adds for each type, since splitPosition
     * uses them to place flat indices.
     */
    @Override
    int[] getRowWidths(){

        if (layoutType ==1)
            return new int[] {7,7,7,5};

        return new int[] {5,5,5,5};
    }

}
