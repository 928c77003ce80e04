package com.belmerel.tools.preferences;

public class Constants {
    /**
     * Request codes must differ from each other so activity results can be told apart.
     */
    public static final int REQUEST_CODE_ENABLE_BT = 10;                                    //REFERENT A L'ACTIVITY REQUEST CODE DEL BLUETOOTH PER QUE EL TELEFON ACCEPTI LA CONNEXIO
    public static final int REQUEST_CODE_CONNECT_DEVICE = 69;
}
