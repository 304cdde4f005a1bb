/*
 * Holds one contact's name and phone number as a mutable pair. Each setter returns the same
 * instance, so calls can be chained while building an entry.
 */
package com.dortarex.MobiMessage;

public final class ContactEntry 
{
    private String name;
    private String number;
    
    public final ContactEntry setName(String name)
    {
        this.name=name;
        return this;
    }

    public final String getName()
    {
        return name;
    }

    public final ContactEntry setNumber(String number) 
    {
        this.number=number;
        return this;
    }

    public final String getNumber() 
    {
        return number;
    }

    @Override
    public final String toString()
    {
        // String.valueOf turns a null name into "null". For example, name "Ann" and number "555"
        // print as "Ann<555>".
        return new StringBuilder(String.valueOf(name)).append("<").append(number).append(">").toString();
    }

}
