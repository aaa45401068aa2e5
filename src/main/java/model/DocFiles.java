/*
 * Holds one listed document as plain strings; DataAdapter shows date and size exactly as stored.
 */
package model;

/**
 * One document found on storage, as the lists show it: its name, full path, date and size.
 */
public class DocFiles {
    public String name;
    public String path;
    public String date;
    public String size;
}
