// Stand-in for the Parse SDK (com.parse): a file whose bytes save() really keeps in the
// in-process store (ParseStore).
package com.parse;

public class ParseFile {
    private final String name;
    private final byte[] data;
    private boolean saved;

    public ParseFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public void save() throws ParseException {
        if (!saved) {
            ParseStore.saveFile(name, data);
            saved = true;
        }
    }
}
