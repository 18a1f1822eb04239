package com.lanvedor.retailservices.compression;

import com.lanvedor.retailservices.framework.valueobjects.BaseEnum;

/**
 * The numeric codes here are what CompressionServiceFactory switches on, so changing a code means
 * changing the matching case there.
 */
public class CompressionType extends BaseEnum {

    private static final long serialVersionUID = -9137068311192896563L;

    public static final CompressionType DATA_HUFFMAN = new CompressionType(1, "DATA_HUFFMAN");
    
    public static final CompressionType DATA_ZLIB = new CompressionType(4, "DATA_ZLIB");
    
    /**
     * Code 0 selects HuffmanCompressionNative, which is distinct from DATA_HUFFMAN (code 1).
     */
    public static final CompressionType DATA_HUFMAN_NATIVE = new CompressionType(0, "DATA_HUFMAN_NATIVE");

    public static final CompressionType SIG_TYPE2 = new CompressionType(2, "SIG_TYPE2");
    
    public static final CompressionType SIG_TYPE3 = new CompressionType(3, "SIG_TYPE3");

    /**
     * protected constructor.
     * 
     * @param code int
     * @param text String
     */
    protected CompressionType(final int code, final String text) {
        super(code, text);
    }

   

    /**
     * {@inheritDoc}
     *
     * @see com.lanvedor.retailservices.framework.valueobjects.BaseEnum#getTypeName()
     */
    @Override
    public String getTypeName() {
        return "CompressionType";
    }

    /**
     * gets an instance by text.
     *
     * @param text to find
     *
     * @return instance of this class
     */
    public static CompressionType findByName(final String text) {
        return (CompressionType) findByName(CompressionType.class, text);
    } 
   
    /**
     * equals method
     *
     * @param obj Object to compare
     *
     * @return true if equal
     */
    @Override
    public boolean equals(final Object obj) {
        // An instance of any other BaseEnum type never equals this one, whatever the base
        // comparison checks.
        if (!(obj instanceof CompressionType)) {
            return false;
        }
        return super.equals(obj);
    }
}
