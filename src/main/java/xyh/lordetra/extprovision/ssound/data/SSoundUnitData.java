/*
 * A unit entry in a book with name, book and word values read from the XML Unit tag as raw
 * strings.
 */
package xyh.lordetra.extprovision.ssound.data;

public class SSoundUnitData {
    private String Name; // Name
    private String Book; // Book
    private String Word; // Word

    public void setName(String name) {
        Name = name;
    }

    public void setBook(String book) {
        Book = book;
    }

    public void setWord(String word) {
        Word = word;
    }

    public String getName() {
        return Name;
    }

    public String getBook() {
        return Book;
    }

    public String getWord() {
        return Word;
    }

    @Override
    public String toString() {
        return "name : " + Name + ", book : " + Book + ", Word : " + Word;
    }
}
