/*
 * Maps a vehicle model id string to a make and model pair, picking one of two fixed in-memory
 * tables by comparing the current API host with one literal host name. The resulting object can
 * also travel between Android components as a Parcelable. Both tables are static HashMaps filled
 * once during class initialization, in declaration order: legacyModels, then apiModels, then the
 * shared unknownModel fallback. findById reads ApiHost.getHost() on each call, so the table it
 * uses can differ between calls if the host changes, and a miss returns unknownModel instead of
 * null. Parceling writes id, model and make as three strings, and the Parcel constructor reads
 * them back in that same order.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.api.ApiHost;

import java.util.HashMap;

/**
 * The class is final, so its protected members act like package-private ones: no subclass can
 * reach them from another package. Instances are plain mutable holders. All three setters return
 * this for chaining, and nothing in the class checks for null or empty text.
 */
public final class VehicleModel implements Parcelable {


    /**
     * Holds a copy of the table key. findById never reads this field and matches on the HashMap
     * key alone, so an entry is found under its key whatever its id says.
     */
    protected String id;
    /**
     * Model text is stored exactly as given. Nothing in the class changes its case or whitespace.
     */
    protected String model;
    /**
     * Make text, stored verbatim. The three-argument constructor takes make before model, the
     * reverse of this field order, while the Parcel format writes model before make.
     */
    protected String make;

    /**
     * Used when the host is anything other than the literal in findById, including a null host. It
     * is built with double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer runs the put calls, so the map is full before the static field is assigned. The
     * map is raw-typed, so get returns Object and findById must cast. Once class initialization
     * completes, all threads see the filled map. Declaring the field final fixes only the
     * reference, not the map's contents.
     */
    protected static final HashMap legacyModels = new HashMap() {{

        // Each value is a new VehicleModel built with the (id, make, model) constructor. These
        // instances are the very objects findById hands out, not copies. Each of the ten legacy
        // entries uses the same string as its key and as its value's id.
        put("50dc21b2500cb92fe7000439", new VehicleModel("50dc21b2500cb92fe7000439", "AUDI", "A8 SPORT TDI QUATTRO AUTO"));
        put("508ff3e7500cb901400000b3", new VehicleModel("508ff3e7500cb901400000b3", "BMW", "1 SERIES"));
        put("5093d009500cb9600f000008", new VehicleModel("5093d009500cb9600f000008", "CITROEN", "XANTIA"));
        put("50a2786d500cb97081001deb", new VehicleModel("50a2786d500cb97081001deb", "CITROEN", "XSARA"));
        put("509d1f5c500cb97b7f000000", new VehicleModel("509d1f5c500cb97b7f000000", "FIAT", "PUNTO"));
        put("507e7117500cb9134000001d", new VehicleModel("507e7117500cb9134000001d", "FORD", "GALAXY"));
        put("507ea1a1500cb91d4c00004a", new VehicleModel("507ea1a1500cb91d4c00004a", "MERCEDES", "E CLASS"));
        put("50a277fb500cb97081001da4", new VehicleModel("50a277fb500cb97081001da4", "RENAULT", "MEGANE"));
        put("51af3d0dc8bf072014652bcc", new VehicleModel("51af3d0dc8bf072014652bcc", "SKODA", "FELICIA"));
        put("50a278d9500cb97081001e28", new VehicleModel("50a278d9500cb97081001e28", "VOLKSWAGEN", "PASSAT"));


    }};

    /**
     * Table used only when ApiHost.getHost() is exactly "api.dorsavia.com". Lookup is by id
     * alone, so a make and model pair may appear under several ids and each id still resolves.
     * Examples are Chevrolet "Impala", Dodge "Caravan" and Ford "E250". As in legacyModels, a
     * repeated key would silently replace the earlier entry.
     */
    protected static final HashMap apiModels = new HashMap() {{

        // Make and model text here is free-form and copied as written. findById matches only on
        // the id key, so editing this text leaves lookups unchanged, while changing a key changes
        // which ids resolve.
        put("515367f46e77c3316bb9bd99", new VehicleModel("515367f46e77c3316bb9bd99", "None", "Mercedes"));
        put("50f82c786e77c363e2000a04", new VehicleModel("50f82c786e77c363e2000a04", "Audi", "A3"));
        put("50feb8de6e77c309f7003471", new VehicleModel("50feb8de6e77c309f7003471", "Audi", "A4"));
        put("509d92a76e77c379d9001193", new VehicleModel("509d92a76e77c379d9001193", "Audi", "A6"));
        put("50c265816e77c3380a0072ed", new VehicleModel("50c265816e77c3380a0072ed", "Audi", "A8"));
        put("5093f0e76e77c30eed000207", new VehicleModel("5093f0e76e77c30eed000207", "Audi", "A8 SPORT TDI QUATTRO AUTO"));
        put("50c235696e77c3380a006560", new VehicleModel("50c235696e77c3380a006560", "Audi", "A8L SE TDI QUATTRO AUTO"));
        put("515184d86e77c3788fbeaf0e", new VehicleModel("515184d86e77c3788fbeaf0e", "Audi", "A4 - India"));
        put("515184fb6e77c3788fbeaf26", new VehicleModel("515184fb6e77c3788fbeaf26", "Audi", "A6 - India"));
        put("508fed246e77c3190500023d", new VehicleModel("508fed246e77c3190500023d", "BMW", "1 SERIES"));
        put("509c69916e77c352e100112d", new VehicleModel("509c69916e77c352e100112d", "BMW", "3 SERIES"));
        put("514c83d66e77c31ebf37844d", new VehicleModel("514c83d66e77c31ebf37844d", "BMW", "320D M SPORT A"));
        put("509bf6b56e77c352e10003f8", new VehicleModel("509bf6b56e77c352e10003f8", "BMW", "330I M SPORT A"));
        put("516764736e77c3186ec05a64", new VehicleModel("516764736e77c3186ec05a64", "BMW", "5 SERIES"));
        put("51516f906e77c3788fbeac8a", new VehicleModel("51516f906e77c3788fbeac8a", "BMW", "5 series"));
        put("5138995c6e77c362a0004ed7", new VehicleModel("5138995c6e77c362a0004ed7", "BMW", "525D SE AUTO"));
        put("50c5c1c26e77c3380a00c36f", new VehicleModel("50c5c1c26e77c3380a00c36f", "BMW", "530D SE"));
        put("5086b3086e77c3590400e936", new VehicleModel("5086b3086e77c3590400e936", "BMW", "7 SERIES"));
        put("509e39036e77c379d9002710", new VehicleModel("509e39036e77c379d9002710", "BMW", "730D SE AUTO"));
        put("509d97ad6e77c379d900123d", new VehicleModel("509d97ad6e77c379d900123d", "BMW", "730D SPORT AUTO"));
        put("5128f5cb6e77c3102000204d", new VehicleModel("5128f5cb6e77c3102000204d", "BMW", "730LD M SPORT AUTO"));
        put("50b8db6d6e77c307b3002d87", new VehicleModel("50b8db6d6e77c307b3002d87", "BMW", "730LD SE AUTO"));
        put("509bf72a6e77c352e1000419", new VehicleModel("509bf72a6e77c352e1000419", "BMW", "Z SERIES"));
        // Make text may end in a space or differ in case from other entries of the same make.
        // Nothing trims or normalizes it, so code that groups or compares by make sees these as
        // distinct strings.
        put("515184466e77c3788fbeaeac", new VehicleModel("515184466e77c3788fbeaeac", "BMW ", "7 series - India"));
        put("5166b4db6e77c34453a70963", new VehicleModel("5166b4db6e77c34453a70963", "Buick", "Lasabre"));
        put("51da7ba56e77c37d4b650e1f", new VehicleModel("51da7ba56e77c37d4b650e1f", "Chevrolet", "Optra LS"));
        put("518bb79c6e77c30c73ef3a0c", new VehicleModel("518bb79c6e77c30c73ef3a0c", "Chevrolet", "Suburban"));
        put("51530c116e77c317c4e13047", new VehicleModel("51530c116e77c317c4e13047", "Chevrolet", "TACUMA"));
        put("512b865c6e77c3306e00022d", new VehicleModel("512b865c6e77c3306e00022d", "Chrystler", "300C SRT CRD AUTO"));
        put("513885416e77c362a0004705", new VehicleModel("513885416e77c362a0004705", "Chrystler", "GRAND VOYAGER LTD XS AUTO"));
        put("51e7fb6b6e77c3590e29092b", new VehicleModel("51e7fb6b6e77c3590e29092b", "Chrystler", "Grand Voyager"));
        put("51cae1296e77c30a327bcbde", new VehicleModel("51cae1296e77c30a327bcbde", "Chrystler", "PT Cruiser"));
        put("509908406e77c360f300236d", new VehicleModel("509908406e77c360f300236d", "Chrystler", "VOYAGER"));
        put("509919726e77c305b900005b", new VehicleModel("509919726e77c305b900005b", "Citroen", "BERLINGO MULTISPACE"));
        put("510928686e77c3693a0020f4", new VehicleModel("510928686e77c3693a0020f4", "Citroen", "C4"));
        put("50b48ef46e77c31d470012fd", new VehicleModel("50b48ef46e77c31d470012fd", "Citroen", "C5"));
        put("50bb37066e77c3401c002aa8", new VehicleModel("50bb37066e77c3401c002aa8", "Citroen", "C8"));
        put("51436d976e77c371b2001fa4", new VehicleModel("51436d976e77c371b2001fa4", "Citroen", "DISPATCH"));
        put("51436cf36e77c371b2001f51", new VehicleModel("51436cf36e77c371b2001f51", "Citroen", "DISPATCH EURO TAXI L1H1 HDI"));
        put("50f71acd6e77c34253000e0b", new VehicleModel("50f71acd6e77c34253000e0b", "Citroen", "RELAY"));
        put("5093dc7d6e77c30eed0000ae", new VehicleModel("5093dc7d6e77c30eed0000ae", "Citroen", "XANTIA"));
        put("508fec106e77c3190500021c", new VehicleModel("508fec106e77c3190500021c", "Citroen", "XSARA"));
        put("51da7c016e77c37d4b650f29", new VehicleModel("51da7c016e77c37d4b650f29", "CMC", "Z7"));
        put("519a12276e77c310a3651e70", new VehicleModel("519a12276e77c310a3651e70", "Cadillac", "CTS"));
        put("5138a8166e77c362a00057a9", new VehicleModel("5138a8166e77c362a00057a9", "Cadillac", "Escalade"));
        put("5138a7856e77c362a00056f6", new VehicleModel("5138a7856e77c362a00056f6", "Cadillac DTS", "Town Car"));
        put("518bb7696e77c30c73ef396a", new VehicleModel("518bb7696e77c30c73ef396a", "Chevrolet", "Equinox"));
        put("518b7a396e77c30c73ef315c", new VehicleModel("518b7a396e77c30c73ef315c", "Chevrolet", "HHR"));
        put("516681536e77c34453a70816", new VehicleModel("516681536e77c34453a70816", "Chevrolet", "Impala"));
        put("518bb7ce6e77c30c73ef3ac9", new VehicleModel("518bb7ce6e77c30c73ef3ac9", "Chevrolet", "Impala"));
        put("518a5a7d6e77c30c73ef28d1", new VehicleModel("518a5a7d6e77c30c73ef28d1", "Chevrolet", "Malibu"));
        put("514733d76e77c31a580008d2", new VehicleModel("514733d76e77c31a580008d2", "Chevrolet", "Opra"));
        put("518bb7bd6e77c30c73ef3a6a", new VehicleModel("518bb7bd6e77c30c73ef3a6a", "Chevrolet", "Tahoe"));
        put("514addec6e77c348730c7e4a", new VehicleModel("514addec6e77c348730c7e4a", "Chevrolet", "Tavera"));
        put("518bb7856e77c30c73ef39ad", new VehicleModel("518bb7856e77c30c73ef39ad", "Chevrolet", "Trevorse"));
        put("518b79e26e77c30c73ef3134", new VehicleModel("518b79e26e77c30c73ef3134", "Chevrolet", "Uplander"));
        put("51f8d8646e77c37be8c2bcf4", new VehicleModel("51f8d8646e77c37be8c2bcf4", "Chevy", "Astro"));
        put("51f8d79c6e77c37be8c2bbcb", new VehicleModel("51f8d79c6e77c37be8c2bbcb", "Chevy", "Express 3500"));
        put("5138a82f6e77c362a00057d6", new VehicleModel("5138a82f6e77c362a00057d6", "Chevy", "Suburban"));
        put("51f8d8d26e77c37be8c2bd37", new VehicleModel("51f8d8d26e77c37be8c2bd37", "Chevy", "Tahoe (7 seater)"));
        put("51f8d8ff6e77c37be8c2bd95", new VehicleModel("51f8d8ff6e77c37be8c2bd95", "Chevy", "V"));
        put("5138a7c36e77c362a0005731", new VehicleModel("5138a7c36e77c362a0005731", "Chrysler", "300"));
        put("516680c66e77c34453a7076d", new VehicleModel("516680c66e77c34453a7076d", "Chrysler", "Town&Country"));
        put("517101176e77c360962ffa4a", new VehicleModel("517101176e77c360962ffa4a", "Dodge", "1500"));
        put("5171013e6e77c360962ffa72", new VehicleModel("5171013e6e77c360962ffa72", "Dodge", "2500"));
        put("517101526e77c360962ffa9a", new VehicleModel("517101526e77c360962ffa9a", "Dodge", "3500"));
        put("513a02496e77c301c3001ca0", new VehicleModel("513a02496e77c301c3001ca0", "Dodge", "Caravan"));
        put("5166b49e6e77c34453a708d7", new VehicleModel("5166b49e6e77c34453a708d7", "Dodge", "Caravan"));
        put("513da77c6e77c32ad10001e4", new VehicleModel("513da77c6e77c32ad10001e4", "Dodge", "Durango"));
        put("519673226e77c37c51f81ab6", new VehicleModel("519673226e77c37c51f81ab6", "Easy Rider", "M 50 JC 50 Q-7"));
        put("51e51b3a6e77c37ab9ff4838", new VehicleModel("51e51b3a6e77c37ab9ff4838", "Toyota", "Etois"));
        put("5087f5936e77c34d7b000428", new VehicleModel("5087f5936e77c34d7b000428", "Ferrari", "ALL MODELS"));
        put("51b061636e77c348809f2cc8", new VehicleModel("51b061636e77c348809f2cc8", "Fiat", "Doblo"));
        put("508eaf7c6e77c3221000075a", new VehicleModel("508eaf7c6e77c3221000075a", "Fiat", "PUNTO"));
        put("5167659a6e77c3186ec05b42", new VehicleModel("5167659a6e77c3186ec05b42", "Fiat", "SCUDO"));
        put("50aa6ca76e77c308c6007406", new VehicleModel("50aa6ca76e77c308c6007406", "Fiat", "SCUDO COMBI 120 M-JET 8S"));
        put("5149f8d56e77c32e5cb462ec", new VehicleModel("5149f8d56e77c32e5cb462ec", "Ford", "C-MAX"));
        put("50ae870d6e77c37b400019a2", new VehicleModel("50ae870d6e77c37b400019a2", "Ford", "FIESTA"));
        put("514734ad6e77c31a5800091b", new VehicleModel("514734ad6e77c31a5800091b", "Ford", "FIESTA"));
        put("509db38c6e77c379d9001801", new VehicleModel("509db38c6e77c379d9001801", "Ford", "FOCUS"));
        put("508bbc106e77c3156e000567", new VehicleModel("508bbc106e77c3156e000567", "Ford", "GALAXY"));
        put("50a0f6156e77c379d90052f1", new VehicleModel("50a0f6156e77c379d90052f1", "Ford", "GALAXY GHIA X TDI"));
        put("516766136e77c3186ec05ba2", new VehicleModel("516766136e77c3186ec05ba2", "Ford", "GALAXY ZETEC TDCI"));
        put("5087f52d6e77c34d7b0003d7", new VehicleModel("5087f52d6e77c34d7b0003d7", "Ford", "MONDEO"));
        put("5138cedc6e77c362a0006433", new VehicleModel("5138cedc6e77c362a0006433", "Ford", "RANGER"));
        put("515039e66e77c33577a04e94", new VehicleModel("515039e66e77c33577a04e94", "Ford", "S-MAX"));
        put("50a22b306e77c379d9006bd8", new VehicleModel("50a22b306e77c379d9006bd8", "Ford", "TRANSIT"));
        put("51027bb26e77c3691d00024f", new VehicleModel("51027bb26e77c3691d00024f", "Ford", "TRANSIT 110 T300L FWD"));
        put("50a22b906e77c379d9006c16", new VehicleModel("50a22b906e77c379d9006c16", "Ford", "TRANSIT 140 T430 17S RWD"));
        put("513e43406e77c32ad1003150", new VehicleModel("513e43406e77c32ad1003150", "Ford", "TRANSIT CONNECT"));
        put("5138a84e6e77c362a0005804", new VehicleModel("5138a84e6e77c362a0005804", "Ford", "Community"));
        put("515168276e77c36395f177d8", new VehicleModel("515168276e77c36395f177d8", "Ford", "Crown Victoria"));
        put("513a00d76e77c301c3001ba8", new VehicleModel("513a00d76e77c301c3001ba8", "Ford", "E250"));
        put("5170fff26e77c360962ff9fa", new VehicleModel("5170fff26e77c360962ff9fa", "Ford", "E250"));
        put("517100656e77c360962ffa22", new VehicleModel("517100656e77c360962ffa22", "Ford", "E350"));
        put("519a12486e77c310a3651eb3", new VehicleModel("519a12486e77c310a3651eb3", "Ford", "E350 Optimus"));
        put("518a5a2b6e77c30c73ef27ee", new VehicleModel("518a5a2b6e77c30c73ef27ee", "Ford", "Edge"));
        put("514b2cad6e77c32315c06396", new VehicleModel("514b2cad6e77c32315c06396", "Ford", "Endeavor"));
        put("518a5a156e77c30c73ef27ab", new VehicleModel("518a5a156e77c30c73ef27ab", "Ford", "Escape"));
        put("5166b4b86e77c34453a7091d", new VehicleModel("5166b4b86e77c34453a7091d", "Ford", "Expedition"));
        put("5166bbf26e77c34453a70afd", new VehicleModel("5166bbf26e77c34453a70afd", "Ford", "Explorer"));
        put("518bb8026e77c30c73ef3b79", new VehicleModel("518bb8026e77c30c73ef3b79", "Ford", "Explorer"));
        put("51acc1d26e77c3745c935d96", new VehicleModel("51acc1d26e77c3745c935d96", "Ford", "Falcon"));
        put("518a5a4f6e77c30c73ef284c", new VehicleModel("518a5a4f6e77c30c73ef284c", "Ford", "Flex"));
        put("514732306e77c31a580006f4", new VehicleModel("514732306e77c31a580006f4", "Ford", "Ford Ikon"));
        put("514732316e77c31a580006f6", new VehicleModel("514732316e77c31a580006f6", "Ford", "Ford Ikon"));
        put("518a59f66e77c30c73ef2768", new VehicleModel("518a59f66e77c30c73ef2768", "Ford", "Fusion"));
        // Model text can also carry a trailing space. Display code gets it unchanged.
        put("51518d8f6e77c3788fbeafdd", new VehicleModel("51518d8f6e77c3788fbeafdd", "Ford", "Ikon - Non AC "));
        put("513a01fd6e77c301c3001c2f", new VehicleModel("513a01fd6e77c301c3001c2f", "Ford", "Ivory"));
        put("51313e346e77c322d10010a9", new VehicleModel("51313e346e77c322d10010a9", "Ford", "LWB Transit - Loading"));
        put("51313e116e77c322d1001088", new VehicleModel("51313e116e77c322d1001088", "Ford", "LWB Transit Self Load"));
        put("51313e466e77c322d10010c9", new VehicleModel("51313e466e77c322d10010c9", "Ford", "Luton Transit"));
        put("51313e626e77c322d10010f9", new VehicleModel("51313e626e77c322d10010f9", "Ford", "Luton Transit 2 Men"));
        put("518a59e16e77c30c73ef2725", new VehicleModel("518a59e16e77c30c73ef2725", "Ford", "Taurus"));
        put("519a120e6e77c310a3651e2d", new VehicleModel("519a120e6e77c310a3651e2d", "Ford", "Wilson E450"));
        put("518b81536e77c30c73ef328f", new VehicleModel("518b81536e77c30c73ef328f", "GMC", "Acadia"));
        put("518b84e26e77c30c73ef32d8", new VehicleModel("518b84e26e77c30c73ef32d8", "GMC", "Acadia Denali"));
        put("518b7ed66e77c30c73ef323f", new VehicleModel("518b7ed66e77c30c73ef323f", "GMC", "Terrain"));
        put("518b813c6e77c30c73ef3267", new VehicleModel("518b813c6e77c30c73ef3267", "GMC", "Terrain Denali"));
        put("518bb4e66e77c30c73ef33ba", new VehicleModel("518bb4e66e77c30c73ef33ba", "GMC", "Yukon"));
        put("518bb51b6e77c30c73ef3432", new VehicleModel("518bb51b6e77c30c73ef3432", "GMC", "Yukon Denali"));
        put("518bb5486e77c30c73ef3482", new VehicleModel("518bb5486e77c30c73ef3482", "GMC", "Yukon Denali Hybrid"));
        put("518bb50c6e77c30c73ef340a", new VehicleModel("518bb50c6e77c30c73ef340a", "GMC", "Yukon Hybrid"));
        put("518bb4f76e77c30c73ef33e2", new VehicleModel("518bb4f76e77c30c73ef33e2", "GMC", "Yukon XL"));
        put("518bb5316e77c30c73ef345a", new VehicleModel("518bb5316e77c30c73ef345a", "GMC", "Yukon XL Denali"));
        put("51066c946e77c34461000456", new VehicleModel("51066c946e77c34461000456", "Honda", "CIVIC"));
        put("51967a376e77c37c51f81f2f", new VehicleModel("51967a376e77c37c51f81f2f", "Honda", "MONKEY"));
        put("519675bf6e77c37c51f81bca", new VehicleModel("519675bf6e77c37c51f81bca", "Honda", "Z 50 JP"));
        put("51da79f06e77c37d4b650d03", new VehicleModel("51da79f06e77c37d4b650d03", "Hummer", "Limousine"));
        put("51da74ee6e77c37d4b650b1f", new VehicleModel("51da74ee6e77c37d4b650b1f", "Hyundai", "H1"));
        put("5092b0fa6e77c36a860004c2", new VehicleModel("5092b0fa6e77c36a860004c2", "Hyundai", "I30"));
        put("5099195c6e77c305b9000052", new VehicleModel("5099195c6e77c305b9000052", "Hyundai", "I800"));
        put("51da75af6e77c37d4b650c02", new VehicleModel("51da75af6e77c37d4b650c02", "Hyundai", "Santa Fe"));
        put("51e7fafa6e77c3590e2908d0", new VehicleModel("51e7fafa6e77c3590e2908d0", "Hyundai", "Sonata"));
        put("51da75706e77c37d4b650b7d", new VehicleModel("51da75706e77c37d4b650b7d", "Hyundai", "Tucson"));
        put("51498a596e77c311b20003b3", new VehicleModel("51498a596e77c311b20003b3", "Holden", "Caprice"));
        put("51acc2106e77c3745c935e1c", new VehicleModel("51acc2106e77c3745c935e1c", "Holden", "Commodore"));
        put("514ad39d6e77c348730c7a75", new VehicleModel("514ad39d6e77c348730c7a75", "Honda", "Accord"));
        put("518bb5a26e77c30c73ef34ed", new VehicleModel("518bb5a26e77c30c73ef34ed", "Honda", "CR-V"));
        put("518bb7456e77c30c73ef390c", new VehicleModel("518bb7456e77c30c73ef390c", "Honda", "Civic"));
        put("518bb5746e77c30c73ef34c5", new VehicleModel("518bb5746e77c30c73ef34c5", "Honda", "Crosstour"));
        put("514733a46e77c31a58000875", new VehicleModel("514733a46e77c31a58000875", "Honda", "Honda City"));
        put("518bb5ba6e77c30c73ef3515", new VehicleModel("518bb5ba6e77c30c73ef3515", "Honda", "Odyssey"));
        put("518bb5c86e77c30c73ef353d", new VehicleModel("518bb5c86e77c30c73ef353d", "Honda", "Pilot"));
        put("515185746e77c3788fbeaf90", new VehicleModel("515185746e77c3788fbeaf90", "Hyundai", "Accent - Non AC"));
        put("514733146e77c31a580007bd", new VehicleModel("514733146e77c31a580007bd", "Hyundai", "Baleno"));
        put("515185386e77c3788fbeaf60", new VehicleModel("515185386e77c3788fbeaf60", "Hyundai", "Baleno - Non AC"));
        put("51f8cf916e77c347c52ae4eb", new VehicleModel("51f8cf916e77c347c52ae4eb", "Hyundai", "H1"));
        put("514732cf6e77c31a5800075f", new VehicleModel("514732cf6e77c31a5800075f", "Hyundai", "Hyundai Accent"));
        put("51518e6b6e77c3788fbeb061", new VehicleModel("51518e6b6e77c3788fbeb061", "Hyundai", "Santro - Non AC"));
        put("514ad37d6e77c348730c7a49", new VehicleModel("514ad37d6e77c348730c7a49", "Hyundai", "Sonata"));
        put("50a22b456e77c379d9006be0", new VehicleModel("50a22b456e77c379d9006be0", "Iveco", "Daily"));
        put("50f3fb1d6e77c33f9a005f0e", new VehicleModel("50f3fb1d6e77c33f9a005f0e", "Jaguar", "S-TYPE"));
        put("51bedf006e77c32da3264ddc", new VehicleModel("51bedf006e77c32da3264ddc", "Jaguar", "XJ (X351) V6D"));
        put("50e5cc7a6e77c35a63005e20", new VehicleModel("50e5cc7a6e77c35a63005e20", "Jaguar", "XJ SOVEREIGN V6LWB TDVI A"));
        put("50bd026d6e77c3401c006f5c", new VehicleModel("50bd026d6e77c3401c006f5c", "Jaguar", "XJ SPORT PREMIUM TDVI A"));
        put("50b19e096e77c32b5c003dd9", new VehicleModel("50b19e096e77c32b5c003dd9", "Jeep", "Wrangler"));
        put("51967b4a6e77c37c51f81fb1", new VehicleModel("51967b4a6e77c37c51f81fb1", "JINCHENG", "JC 50 Q-7B"));
        put("509d90f56e77c379d900112a", new VehicleModel("509d90f56e77c379d900112a", "Kawasaki", "EX 650 C9F"));
        put("509cd1916e77c36996000169", new VehicleModel("509cd1916e77c36996000169", "KIA", "RIO"));
        put("50c3b1926e77c3380a009e6c", new VehicleModel("50c3b1926e77c3380a009e6c", "KIA", "SEDONA"));
        put("51da7bc06e77c37d4b650e62", new VehicleModel("51da7bc06e77c37d4b650e62", "KIA", "Spectra"));
        put("524560676e77c326dae36029", new VehicleModel("524560676e77c326dae36029", "Kia", "Cerato"));
        put("50bcec7b6e77c3401c00699b", new VehicleModel("50bcec7b6e77c3401c00699b", "Land Rover", "RANGE ROVER"));
        put("51cc6a0b6e77c30bd2ec05e5", new VehicleModel("51cc6a0b6e77c30bd2ec05e5", "Land Rover", "RANGEROVER TD6 VOGUE AUTO"));
        put("51bee0036e77c32da3264e7c", new VehicleModel("51bee0036e77c32da3264e7c", "Land Rover", "Range Rover Vogue (L405) SE"));
        put("51bf01ce6e77c33312702143", new VehicleModel("51bf01ce6e77c33312702143", "LDV", "MAXUS"));
        put("509ac4bf6e77c31a9e001ad1", new VehicleModel("509ac4bf6e77c31a9e001ad1", "Lexus", "IS"));
        put("51da79816e77c37d4b650c7e", new VehicleModel("51da79816e77c37d4b650c7e", "Lincoln", "Limousine"));
        put("51bfaa0e6e77c3522a11bb76", new VehicleModel("51bfaa0e6e77c3522a11bb76", "LONDON TAXIS INT", "TX4"));
        put("518a59976e77c30c73ef2678", new VehicleModel("518a59976e77c30c73ef2678", "Lincoln", "MKS"));
        put("518bb8676e77c30c73ef3cbc", new VehicleModel("518bb8676e77c30c73ef3cbc", "Lincoln", "MKT Town Car"));
        put("518bb8426e77c30c73ef3c5e", new VehicleModel("518bb8426e77c30c73ef3c5e", "Lincoln", "MKX"));
        put("518a59af6e77c30c73ef26bb", new VehicleModel("518a59af6e77c30c73ef26bb", "Lincoln", "MKZ"));
        put("5138a7f66e77c362a000576e", new VehicleModel("5138a7f66e77c362a000576e", "Lincoln", "Navigator"));
        put("5138a75f6e77c362a00056ce", new VehicleModel("5138a75f6e77c362a00056ce", "Lincoln", "Town Car"));
        put("51f8d7ba6e77c37be8c2bc3b", new VehicleModel("51f8d7ba6e77c37be8c2bc3b", "Lincoln", "Town Car"));
        put("51cae0ce6e77c30a327bcb8f", new VehicleModel("51cae0ce6e77c30a327bcb8f", "Lincoln", "Town Car Executive"));
        put("51310cd76e77c322d100088d", new VehicleModel("51310cd76e77c322d100088d", "MAXUS", "X-DIRT 125 STD"));
        put("5114ccfb6e77c35b3b00004f", new VehicleModel("5114ccfb6e77c35b3b00004f", "Mercedes", "A-CLASS"));
        put("5115a9226e77c3786f000293", new VehicleModel("5115a9226e77c3786f000293", "Mercedes", "C CLASS"));
        put("51415ebd6e77c377b6003205", new VehicleModel("51415ebd6e77c377b6003205", "Mercedes", "C250 ELEGANCE TD"));
        put("508a934f6e77c311fc001678", new VehicleModel("508a934f6e77c311fc001678", "Mercedes", "E CLASS"));
        put("50f01b2c6e77c33f9a003873", new VehicleModel("50f01b2c6e77c33f9a003873", "Mercedes", "E270 CDI AVANTGARDE AUTO"));
        put("50983e0a6e77c360f3001918", new VehicleModel("50983e0a6e77c360f3001918", "Mercedes", "E280 CDI ELEGANCE AUTO"));
        put("509b97156e77c343eb0002fa", new VehicleModel("509b97156e77c343eb0002fa", "Mercedes", "E320 CDI AVANTGARDE AUTO"));
        put("51519bc46e77c37890f8c415", new VehicleModel("51519bc46e77c37890f8c415", "Mercedes", "M-CLASS"));
        put("50bcd95f6e77c3401c006040", new VehicleModel("50bcd95f6e77c3401c006040", "Mercedes", "S CLASS"));
        put("50b5fd7e6e77c343d200114e", new VehicleModel("50b5fd7e6e77c343d200114e", "Mercedes", "S320 CDI L AUTO"));
        put("509e786c6e77c379d9002c6a", new VehicleModel("509e786c6e77c379d9002c6a", "Mercedes", "S320 SE CDI AUTO"));
        put("510541406e77c3691d0019a7", new VehicleModel("510541406e77c3691d0019a7", "Mercedes", "SPRINTER"));
        put("510971d26e77c3693a00275b", new VehicleModel("510971d26e77c3693a00275b", "Mercedes", "SPRINTER 413 CDI"));
        put("50ec14fc6e77c33f9a000557", new VehicleModel("50ec14fc6e77c33f9a000557", "Mercedes", "VIANO"));
        put("5112a8e26e77c36ce00026da", new VehicleModel("5112a8e26e77c36ce00026da", "Mercedes", "VIANO CDI2.2 AMB XLONG A"));
        put("5087f6146e77c34d7b000507", new VehicleModel("5087f6146e77c34d7b000507", "Mercedes", "VITO"));
        put("514c736f6e77c30c97742fd2", new VehicleModel("514c736f6e77c30c97742fd2", "Mercedes", "VITO 111 CDI LONG"));
        put("51ba0ad56e77c319e428c397", new VehicleModel("51ba0ad56e77c319e428c397", "Mercedes", "E220 BLUE-CY AGARDE CDI A"));
        put("5150a3036e77c34a12144e61", new VehicleModel("5150a3036e77c34a12144e61", "Mercedes", "E250 AVANTGARDE CDI BLUE-CY A"));
        put("514ae8376e77c30876d681d5", new VehicleModel("514ae8376e77c30876d681d5", "Mercedes", "E250 SPORT ED125 CDI BLUE-CY A"));
        put("50b372846e77c37d7000061e", new VehicleModel("50b372846e77c37d7000061e", "Mini", "Mini"));
        put("509db1366e77c379d9001700", new VehicleModel("509db1366e77c379d9001700", "Mitsubishi", "CARISMA"));
        put("51310b7d6e77c322d1000866", new VehicleModel("51310b7d6e77c322d1000866", "Mitsubishi", "COLT"));
        put("51da7a4e6e77c37d4b650da3", new VehicleModel("51da7a4e6e77c37d4b650da3", "Mitsubishi", "L300"));
        put("51e7fad06e77c3590e2908a8", new VehicleModel("51e7fad06e77c3590e2908a8", "Mitsubishi", "Outlander"));
        put("51516e3f6e77c3788fbeaba9", new VehicleModel("51516e3f6e77c3788fbeaba9", "Mahindra", "Logan"));
        put("51516ea56e77c3788fbeabdc", new VehicleModel("51516ea56e77c3788fbeabdc", "Mahindra", "Tempo Traveler"));
        put("51516ef06e77c3788fbeac0b", new VehicleModel("51516ef06e77c3788fbeac0b", "Mahindra", "Tempo Traveler"));
        put("521cb3666e77c344bb446fee", new VehicleModel("521cb3666e77c344bb446fee", "Mahindra", "Verito"));
        put("51516f396e77c3788fbeac3a", new VehicleModel("51516f396e77c3788fbeac3a", "Mahindra", "Xylo"));
        put("514b060b6e77c30b14fd4859", new VehicleModel("514b060b6e77c30b14fd4859", "Maruti", "Alto"));
        put("515185226e77c3788fbeaf48", new VehicleModel("515185226e77c3788fbeaf48", "Maruti", "Dezire - Non AC"));
        put("514733266e77c31a580007e6", new VehicleModel("514733266e77c31a580007e6", "Maruti", "Dzire"));
        put("51516e646e77c3788fbeabc1", new VehicleModel("51516e646e77c3788fbeabc1", "Maruti", "EECO"));
        put("51518e526e77c3788fbeb049", new VehicleModel("51518e526e77c3788fbeb049", "Maruti", "Esteem - Non AC"));
        put("5147320b6e77c31a58000675", new VehicleModel("5147320b6e77c31a58000675", "Maruti", "Indigo"));
        put("51518da66e77c3788fbeaff5", new VehicleModel("51518da66e77c3788fbeaff5", "Maruti", "Indigo Maruni - Non AC"));
        put("5147045e6e77c35b530033e0", new VehicleModel("5147045e6e77c35b530033e0", "Maruti", "Maruti Esteem"));
        put("514731ed6e77c31a58000651", new VehicleModel("514731ed6e77c31a58000651", "Maruti", "Versa"));
        put("51518e3c6e77c3788fbeb031", new VehicleModel("51518e3c6e77c3788fbeb031", "Maruti", "Versa - Non AC"));
        put("5146f01d6e77c35b53002c9c", new VehicleModel("5146f01d6e77c35b53002c9c", "Maruti", "Wagon R"));
        put("52284df76e77c36e69035dbe", new VehicleModel("52284df76e77c36e69035dbe", "Mercedes", "S 350 LWB"));
        put("51518f636e77c3788fbeb0e8", new VehicleModel("51518f636e77c3788fbeb0e8", "Mercedes", "S Class - India"));
        put("51825b6a6e77c35cc34ab757", new VehicleModel("51825b6a6e77c35cc34ab757", "Mercedes", "Viano"));
        put("514ad43c6e77c348730c7b1c", new VehicleModel("514ad43c6e77c348730c7b1c", "Mercedes-Benz", "E Class"));
        put("513a02696e77c301c3001cc8", new VehicleModel("513a02696e77c301c3001cc8", "Mercedes-Benz", "Sprinter"));
        put("520118dc6e77c304c0fc6164", new VehicleModel("520118dc6e77c304c0fc6164", "Mitsubishi", "Galant"));
        put("51f8d8006e77c37be8c2bcb1", new VehicleModel("51f8d8006e77c37be8c2bcb1", "Mitsubishi", "L-300 (10 seater)"));
        put("514733bc6e77c31a580008a7", new VehicleModel("514733bc6e77c31a580008a7", "Mitsubishi", "Mitsubishi Lancer"));
        put("51da74ce6e77c37d4b650adc", new VehicleModel("51da74ce6e77c37d4b650adc", "Nissan", "Urvan"));
        put("519373ad6e77c36fa18e1362", new VehicleModel("519373ad6e77c36fa18e1362", "Nissan", "Sunny"));
        put("520124cf6e77c304c0fc6262", new VehicleModel("520124cf6e77c304c0fc6262", "Nissan", "Versa"));
        put("51825b3b6e77c35cc34ab708", new VehicleModel("51825b3b6e77c35cc34ab708", "Opel", "Ampera"));
        put("512f9c806e77c3014e00116c", new VehicleModel("512f9c806e77c3014e00116c", "Peugot", "206"));
        put("5096c44f6e77c30eed002586", new VehicleModel("5096c44f6e77c30eed002586", "Peugot", "307"));
        put("519393516e77c370090ea983", new VehicleModel("519393516e77c370090ea983", "Peugot", "406"));
        put("50be6ddb6e77c3401c00a393", new VehicleModel("50be6ddb6e77c3401c00a393", "Peugot", "407"));
        put("50a222256e77c379d90069e0", new VehicleModel("50a222256e77c379d90069e0", "Peugot", "EXPERT"));
        put("516763fc6e77c3186ec05a2f", new VehicleModel("516763fc6e77c3186ec05a2f", "Peugot", "EXPERT COMBI TAXI"));
        put("5118ce026e77c308a1003059", new VehicleModel("5118ce026e77c308a1003059", "Peugot", "EXPERT E7 TAXI"));
        put("51e91f1c6e77c3590e290e5f", new VehicleModel("51e91f1c6e77c3590e290e5f", "Proton", "Exora"));
        put("51e91f4c6e77c3590e290e87", new VehicleModel("51e91f4c6e77c3590e290e87", "Proton", "Persona"));
        put("51e8f6756e77c3590e290de3", new VehicleModel("51e8f6756e77c3590e290de3", "Proton", "Saga BLM"));
        put("512fb66c6e77c3014e0016b0", new VehicleModel("512fb66c6e77c3014e0016b0", "Proton", "WIRA"));
        put("51e8f6256e77c3590e290dbb", new VehicleModel("51e8f6256e77c3590e290dbb", "Proton", "Waja"));
        put("526e42156e77c373bbe584f6", new VehicleModel("526e42156e77c373bbe584f6", "Pedicab", "3 pax"));
        put("5138a8616e77c362a000581a", new VehicleModel("5138a8616e77c362a000581a", "Pedicab", "Pedicab"));
        put("5102d6176e77c3691d000b22", new VehicleModel("5102d6176e77c3691d000b22", "Renault", "CLIO RN"));
        put("509adae36e77c31a9e001d3e", new VehicleModel("509adae36e77c31a9e001d3e", "Renault", "LAGUNA"));
        put("50c1d4b16e77c3380a004891", new VehicleModel("50c1d4b16e77c3380a004891", "Renault", "MASTER"));
        put("5087a1d96e77c3323f000056", new VehicleModel("5087a1d96e77c3323f000056", "Renault", "MEGANE"));
        put("50c372d16e77c3380a00937e", new VehicleModel("50c372d16e77c3380a00937e", "Renault", "MEGANE EXPRESSION DCI 90"));
        put("51436ebf6e77c371b200200e", new VehicleModel("51436ebf6e77c371b200200e", "Renault", "TRAFIC"));
        put("509b502e6e77c31a9e00247a", new VehicleModel("509b502e6e77c31a9e00247a", "Rover", "45"));
        put("50eed6136e77c33f9a002abc", new VehicleModel("50eed6136e77c33f9a002abc", "Rover MG", "MGTF"));
        put("508802ef6e77c34d7b000ab0", new VehicleModel("508802ef6e77c34d7b000ab0", "Saab", "9-3"));
        put("509db2796e77c379d900177c", new VehicleModel("509db2796e77c379d900177c", "Seat", "ALHAMBRA"));
        put("51b74ceb6e77c369cde41c28", new VehicleModel("51b74ceb6e77c369cde41c28", "Skoda", "FELICIA"));
        put("509c35766e77c352e1000e6d", new VehicleModel("509c35766e77c352e1000e6d", "Skoda", "OCTAVIA"));
        put("50a22b156e77c379d9006bb9", new VehicleModel("50a22b156e77c379d9006bb9", "Skoda", "OCTAVIA GREENLINE TDI CR"));
        put("508011916e77c3026c00f05a", new VehicleModel("508011916e77c3026c00f05a", "Smart", "FORTWO COUPE"));
        put("514c70106e77c30c97742e50", new VehicleModel("514c70106e77c30c97742e50", "SYM", "AD12W JET 4 125"));
        put("514702716e77c35b53003231", new VehicleModel("514702716e77c35b53003231", "Hyundai", "Santro"));
        put("5150333a6e77c335796cc3f7", new VehicleModel("5150333a6e77c335796cc3f7", "Scion", "Xb"));
        put("514b05e06e77c30b14fd482d", new VehicleModel("514b05e06e77c30b14fd482d", "Skoda", "Skoda"));
        put("520125556e77c304c0fc62a5", new VehicleModel("520125556e77c304c0fc62a5", "Subaru", "Outback"));
        put("50c24cad6e77c3380a006b74", new VehicleModel("50c24cad6e77c3380a006b74", "Toyota", "AURIS"));
        put("509d85536e77c379d9000eaa", new VehicleModel("509d85536e77c379d9000eaa", "Toyota", "AVENSIS"));
        put("509e2bcd6e77c379d9002591", new VehicleModel("509e2bcd6e77c379d9002591", "Toyota", "COROLLA"));
        put("50c999ef6e77c3379d000c0f", new VehicleModel("50c999ef6e77c3379d000c0f", "Toyota", "COROLLA VERSO VVTI T3 S-A"));
        put("509e37086e77c379d90026b6", new VehicleModel("509e37086e77c379d90026b6", "Toyota", "ESTIMA 4WD AUTO"));
        put("51da74b66e77c37d4b650a99", new VehicleModel("51da74b66e77c37d4b650a99", "Toyota", "Hiace"));
        put("5097bba26e77c360f300070b", new VehicleModel("5097bba26e77c360f300070b", "Toyota", "PREVIA"));
        put("50825cee6e77c36a2601e847", new VehicleModel("50825cee6e77c36a2601e847", "Toyota", "PRIUS"));
        put("50f401076e77c33f9a006055", new VehicleModel("50f401076e77c33f9a006055", "Toyota", "YARIS"));
        put("51518ea06e77c3788fbeb091", new VehicleModel("51518ea06e77c3788fbeb091", "Tata", "Indica - Non AC"));
        put("515185556e77c3788fbeaf78", new VehicleModel("515185556e77c3788fbeaf78", "Tata", "Indigo XL - Non AC"));
        put("51516af36e77c3752c679a29", new VehicleModel("51516af36e77c3752c679a29", "Tata", "Safari"));
        put("5146e5766e77c35b530029cc", new VehicleModel("5146e5766e77c35b530029cc", "Tata", "Tata Indica"));
        put("514732f76e77c31a5800078b", new VehicleModel("514732f76e77c31a5800078b", "Tata", "Tata Indigo XL"));
        put("51518e836e77c3788fbeb06f", new VehicleModel("51518e836e77c3788fbeb06f", "Tata", "Wagon R - Non AC"));
        put("518bb65d6e77c30c73ef3663", new VehicleModel("518bb65d6e77c30c73ef3663", "Toyota", "4Runner"));
        put("518bb6cb6e77c30c73ef37b2", new VehicleModel("518bb6cb6e77c30c73ef37b2", "Toyota", "Avalon"));
        put("514ad3b16e77c348730c7aaa", new VehicleModel("514ad3b16e77c348730c7aaa", "Toyota", "Camry"));
        put("51473eae6e77c31a58000c40", new VehicleModel("51473eae6e77c31a58000c40", "Toyota", "Corolla"));
        put("51473eae6e77c31a58000c42", new VehicleModel("51473eae6e77c31a58000c42", "Toyota", "Corolla"));
        put("51acc1f66e77c3745c935dd9", new VehicleModel("51acc1f66e77c3745c935dd9", "Toyota", "Estima"));
        put("51516fec6e77c3788fbead16", new VehicleModel("51516fec6e77c3788fbead16", "Toyota", "Etios - Liva"));
        put("51acc2516e77c3745c935e6c", new VehicleModel("51acc2516e77c3745c935e6c", "Toyota", "Hi-Ace 5ppl"));
        put("51acc2286e77c3745c935e44", new VehicleModel("51acc2286e77c3745c935e44", "Toyota", "Hi-Ace 9ppl"));
        put("518bb6736e77c30c73ef36a6", new VehicleModel("518bb6736e77c30c73ef36a6", "Toyota", "Highlander"));
        put("514ad45c6e77c348730c7b44", new VehicleModel("514ad45c6e77c348730c7b44", "Toyota", "Innova"));
        put("518bb6086e77c30c73ef35b6", new VehicleModel("518bb6086e77c30c73ef35b6", "Toyota", "Land Cruiser"));
        put("520120c56e77c304c0fc6204", new VehicleModel("520120c56e77c304c0fc6204", "Toyota", "Matrix"));
        put("51825ba06e77c35cc34ab7a6", new VehicleModel("51825ba06e77c35cc34ab7a6", "Toyota", "Prius"));
        put("514ae0e46e77c368e2ebfb89", new VehicleModel("514ae0e46e77c368e2ebfb89", "Toyota", "Qualis"));
        put("515184bd6e77c3788fbeaee9", new VehicleModel("515184bd6e77c3788fbeaee9", "Toyota", "Qualis - Non AC"));
        put("518bb69b6e77c30c73ef372c", new VehicleModel("518bb69b6e77c30c73ef372c", "Toyota", "RAV"));
        put("518bb62b6e77c30c73ef35f9", new VehicleModel("518bb62b6e77c30c73ef35f9", "Toyota", "Sequoia"));
        put("5166b4f26e77c34453a709a9", new VehicleModel("5166b4f26e77c34453a709a9", "Toyota", "Sienna"));
        put("518bb6b36e77c30c73ef376f", new VehicleModel("518bb6b36e77c30c73ef376f", "Toyota", "Sienna"));
        put("518bb6876e77c30c73ef36e9", new VehicleModel("518bb6876e77c30c73ef36e9", "Toyota", "Venza"));
        // These entries use the make text "Unknown", as unknownModel does, so make text alone
        // cannot tell a miss from a hit. The id can, because unknownModel's id is the text "null".
        put("515168b06e77c36395f17834", new VehicleModel("515168b06e77c36395f17834", "Unknown", "New Asia"));
        put("515168a16e77c36395f1781c", new VehicleModel("515168a16e77c36395f1781c", "Unknown", "Sazgar"));
        put("526e42056e77c373e3b4ca16", new VehicleModel("526e42056e77c373e3b4ca16", "Unknown", "Scooter"));
        put("526e41f96e77c373e3b4c9fd", new VehicleModel("526e41f96e77c373e3b4c9fd", "Unknown", "bicycle"));
        put("5087c88e6e77c3323f0008dc", new VehicleModel("5087c88e6e77c3323f0008dc", "Vauxhall", "ASTRA"));
        put("51436f146e77c371b2002048", new VehicleModel("51436f146e77c371b2002048", "Vauxhall", "CORSA"));
        put("50afd96a6e77c32b5c000e13", new VehicleModel("50afd96a6e77c32b5c000e13", "Vauxhall", "INSIGNIA"));
        put("5123d7bf6e77c303cb001917", new VehicleModel("5123d7bf6e77c303cb001917", "Vauxhall", "MERIVA"));
        put("5107dd756e77c3693a0005d7", new VehicleModel("5107dd756e77c3693a0005d7", "Vauxhall", "MOVANO"));
        put("509d8f466e77c379d90010ce", new VehicleModel("509d8f466e77c379d90010ce", "Vauxhall", "VECTRA"));
        put("510836c06e77c3693a000ec2", new VehicleModel("510836c06e77c3693a000ec2", "Vauxhall", "VECTRA SRI CDTI"));
        put("512f9aa06e77c3014e0010ef", new VehicleModel("512f9aa06e77c3014e0010ef", "Vauxhall", "VECTRA SRI CDTI 8V"));
        put("5114f6e26e77c35e1c000741", new VehicleModel("5114f6e26e77c35e1c000741", "Vauxhall", "VIVARO"));
        put("50971dcd6e77c30eed00318c", new VehicleModel("50971dcd6e77c30eed00318c", "Vauxhall", "ZAFIRA"));
        put("515d491b6e77c34b6f42ae70", new VehicleModel("515d491b6e77c34b6f42ae70", "Volkswagen", "CADDY MAXI"));
        put("5143f6d26e77c371b2003cd6", new VehicleModel("5143f6d26e77c371b2003cd6", "Volkswagen", "CARAVELLE"));
        put("5107db506e77c3693a000469", new VehicleModel("5107db506e77c3693a000469", "Volkswagen", "CRAFTER"));
        put("508eaf796e77c32210000757", new VehicleModel("508eaf796e77c32210000757", "Volkswagen", "GOLF"));
        put("50f918c16e77c363e2000f19", new VehicleModel("50f918c16e77c363e2000f19", "Volkswagen", "LT"));
        put("5093b0066e77c305510003a6", new VehicleModel("5093b0066e77c305510003a6", "Volkswagen", "PASSAT"));
        put("50fe83a96e77c309f7002dd1", new VehicleModel("50fe83a96e77c309f7002dd1", "Volkswagen", "POLO"));
        put("5089aa156e77c311fc000bf2", new VehicleModel("5089aa156e77c311fc000bf2", "Volkswagen", "SHARAN"));
        put("51b86c5a6e77c369cde4eaeb", new VehicleModel("51b86c5a6e77c369cde4eaeb", "Volkswagen", "SHARAN SE BLUEMOTION TDI S-A"));
        put("509e30d26e77c379d90025ed", new VehicleModel("509e30d26e77c379d90025ed", "Volkswagen", "TOURAN"));
        put("51c891386e77c3532119bd76", new VehicleModel("51c891386e77c3532119bd76", "Volkswagen", "TPORTER T30 130 TDI LWB A"));
        put("5099321c6e77c306b6000205", new VehicleModel("5099321c6e77c306b6000205", "Volkswagen", "TRANSPORTER"));
        put("51cb2ce46e77c371c8bf9a66", new VehicleModel("51cb2ce46e77c371c8bf9a66", "Volvo", "S80"));
        put("51825cee6e77c35cc34ab894", new VehicleModel("51825cee6e77c35cc34ab894", "VPG", "MV 1"));
        // The key sets of the two tables differ. For example, "508ff3e7500cb901400000b3" exists in
        // legacyModels but not here, so an id that resolves on one host can fall back to
        // unknownModel on the other.
        put("515184926e77c3788fbeaec4", new VehicleModel("515184926e77c3788fbeaec4", "Volkswagen", "Volks Wagen - India"));

    }};

    /**
     * Shared fallback returned by findById on any miss. Its id is the four-character text "null",
     * not a null reference, so getId() on a miss returns a non-null string and writeToParcel
     * writes that text. This one instance is returned to every caller that misses, so calling a
     * setter on it changes what all later misses return.
     */
    protected static final VehicleModel unknownModel = new VehicleModel("null", "Unknown", "Unknown");

    /**
     * Resolves an id in three steps: choose a table by host, get from it, and substitute
     * unknownModel when get yields null. The result is never null. Example: on a host other than
     * the literal, findById("508ff3e7500cb901400000b3") returns the legacyModels entry. On the
     * literal host, that id is absent from apiModels and the call returns unknownModel. A null id
     * also ends in unknownModel, since neither table holds a null key and HashMap.get(null) then
     * returns null.
     */
    public final static VehicleModel findById(String id) {
        VehicleModel model;
        // The literal is the receiver of equals, so a null host gives false instead of a
        // NullPointerException and falls through to legacyModels. The match is exact and
        // case-sensitive: a host in different case, with a port suffix or with surrounding
        // whitespace also selects legacyModels. Boolean.valueOf only boxes the result, which the
        // if unboxes again, so it does not change the outcome.
        if(Boolean.valueOf("api.dorsavia.com".equals(ApiHost.getHost()))) {
            // The cast is needed because the map is raw. Every value put into apiModels by this
            // class is a VehicleModel.
            model = (VehicleModel) VehicleModel.apiModels.get(id);
        } else {
            // Any host that is not the literal, null included, reads this table.
            model = (VehicleModel) VehicleModel.legacyModels.get(id);
        }
        // A miss is not retried against the other table; only the selected map is consulted before
        // falling back.
        if(model == null) {
            model = VehicleModel.unknownModel;
        }
        // Returns the table's own instance rather than a copy, so changes made through setters on
        // the result stay in the table for later callers.
        return model;
    }


    /**
     * Leaves id, model and make null. writeToParcel still works on such an instance, because
     * Parcel.writeString accepts null and the reading constructor then gets null back for that
     * field.
     */
    public VehicleModel() {

    }

    /**
     * Argument order is id, make, model, and every table entry relies on it. Make and model are
     * both String, so swapping the last two parameters would compile and silently swap make and
     * model text across both tables.
     */
    public VehicleModel(String id, String make, String model) {
        this.id = id;
        this.make = make;
        this.model = model;
    }

    /**
     * Package-private constructor used when reading from a Parcel. It reads three strings in the
     * order writeToParcel wrote them: id, then model, then make. The setter chain works because
     * each setter returns this. Reading in another order, or adding a field to only one of the two
     * methods, would put values into the wrong fields for this object and for any data that
     * follows it in the same Parcel.
     */
    VehicleModel(Parcel parcel) {
        this.setId(parcel.readString())
        .setModel(parcel.readString())
        .setMake(parcel.readString());
    }

    /**
     * May return null for an instance made with the no-argument constructor or read from a Parcel
     * that held a null id.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns this so calls can chain. It does not re-key any table, so changing the id of a table
     * instance leaves that instance stored under its old key.
     */
    public VehicleModel setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * May be null on the same paths as getId. For a miss it is "Unknown".
     */
    public String getModel() {
        return model;
    }

    /**
     * Returns this for chaining. On a table instance, the new text is seen by every later findById
     * caller for that id.
     */
    public VehicleModel setModel(String model) {
        this.model = model;
        return this;
    }

    /**
     * May be null on the same paths as getId. For a miss it is "Unknown".
     */
    public String getMake() {
        return make;
    }

    /**
     * Returns this for chaining and is the last call in the Parcel constructor's chain, matching
     * make's last position in the written data.
     */
    public VehicleModel setMake(String make) {
        this.make = make;
        return this;
    }

    /**
     * Returns 0 because the content is three strings and holds no file descriptors, which is what
     * a nonzero value from this method would report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored, so the output is the same in every write context. The order
     * of writes here defines the order VehicleModel(Parcel) reads back: id, model, make.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.getId());
        // Model is written before make, the reverse of the three-argument constructor's argument
        // order. The reading constructor follows this order, not the constructor's.
        parcel.writeString(this.getModel());
        parcel.writeString(this.getMake());
    }

    /**
     * Android finds this field by the exact name CREATOR when it rebuilds a VehicleModel from a
     * Parcel, so it must stay public, static and named so. It is declared with the raw Creator
     * type and holds a VehicleModelCreator instance.
     */
    public static final Parcelable.Creator CREATOR = new VehicleModelCreator();

}
