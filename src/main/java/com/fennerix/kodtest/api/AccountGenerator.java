/*
 * Produces lists of sample accounts whose first and last names are drawn at random from fixed
 * per-country name pools. Each public method picks the Swedish, Danish or Finnish pair of arrays
 * and passes them to one shared loop. That loop builds accounts with a running counter as the id
 * and keeps them in insertion order. The Random and the counter are instance state shared by all
 * calls, so the ids and names a call gets depend on every earlier call on the same generator. Only
 * names are set: active status and employee type come from the Account constructor, while salary,
 * employment data and employee id stay unset.
 */
package com.fennerix.kodtest.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AccountGenerator {

  /**
   * Injected rather than created here, so a caller can pass a Random with a fixed seed and, given
   * the same sequence of calls, get the same names on every run.
   */
  private final Random random;
  /**
   * Holds the last id handed out. It is incremented before use, so the first account is acc1, and
   * ids keep rising across calls and across countries on the same instance. For example,
   * getSwedishAccounts(2) followed by getDanishAccounts(1) yields acc1 and acc2, then acc3.
   */
  private long id = 0;

  AccountGenerator(Random random) {
    this.random = random;
  }

  /**
   * Returns exactly numberOfAccounts accounts with Swedish names, or an empty list for zero or a
   * negative count. The Danish and Finnish methods differ only in the arrays they pass to the
   * shared loop.
   */
  List<Account> getSwedishAccounts(int numberOfAccounts) {
    return get(numberOfAccounts, Arrays.asList(SWEDISH_FIRST_NAMES), Arrays.asList(SWEDISH_LAST_NAMES));
  }

  List<Account> getDanishAccounts(int numberOfAccounts) {
    return get(numberOfAccounts, Arrays.asList(DANISH_FIRST_NAMES), Arrays.asList(DANISH_LAST_NAMES));
  }

  List<Account> getFinnishAccounts(int numberOfAccounts) {
    return get(numberOfAccounts, Arrays.asList(FINNISH_FIRST_NAMES), Arrays.asList(FINNISH_LAST_NAMES));
  }

  /**
   * Loops until the map holds the requested count. The keys are ids from the ever-rising counter,
   * so each put adds a new entry and the loop runs once per account. Names, unlike ids, may repeat
   * across the accounts returned.
   */
  private List<Account> get(int numberOfAccounts, List<String> firstNames, List<String> lastNames) {
    // LinkedHashMap keeps insertion order, so the returned list comes out in id order, acc1 before
    // acc2.
    Map<String, Account> ret = new LinkedHashMap<>();
    while (ret.size() < numberOfAccounts) {
      // nextInt(size) returns an index from 0 to size-1, so every array slot is equally likely,
      // and a name listed twice is drawn twice as often as one listed once. A pool must stay
      // non-empty, because nextInt throws IllegalArgumentException for a bound of zero.
      String f = firstNames.get(random.nextInt(firstNames.size()));
      String l = lastNames.get(random.nextInt(lastNames.size()));
      // Only the two name setters are applied. The returned Account still carries the
      // constructor's defaults of active and INTERNAL.
      Account account = new Account("acc" + ++id)
              .firstName(f)
              .lastName(l)
              ;
      // Keyed by the account's id field. A key already present would replace the older account and
      // leave the size unchanged, but the counter never repeats an id.
      ret.put(account.id, account);
    }
    // Copies the map's values into a new ArrayList, so the caller gets a list that is separate
    // from the map.
    return new ArrayList<>(ret.values());
  }

  /**
   * Swedish first-name pool, sampled by index. Entries such as Alice and Daniel appear more than
   * once, so they weigh more in the draw. The literals contain non-ASCII letters, so the source
   * must be compiled with its actual encoding for them to come through intact.
   */
  private static final String[] SWEDISH_FIRST_NAMES = {"Erik", "Anna", "Karl", "Maria", "Anders", "Emma", "Johan", "Sofia", "Gustav", "Julia",
      "Lars", "Ella", "Peter", "Hanna", "Mikael", "Alice", "Stefan", "Ida", "Niklas", "Olivia",
      "Martin", "Elin", "Per", "Elsa", "Jonas", "Klara", "Fredrik", "Evelina", "Henrik", "Karin",
      "Victor", "Linnea", "Oskar", "Malin", "Simon", "Amelia", "Daniel", "Isabelle", "Emil", "Wilma",
      "Mattias", "Filippa", "Robin", "Maja", "Magnus", "Elinor", "Jonatan", "Linn", "David", "Lovisa",
      "Pontus", "Agnes", "Sebastian", "Alma", "Robert", "Nora", "Tommy", "Tilda", "Mathias", "Ebba", "Christoffer",
      "Alice", "Adam", "Sara", "Joel", "Ellen", "Alex", "Emelie", "Patrik", "Frida", "Anton", "Matilda", "Nils",
      "Cornelia", "Samuel", "Sigrid", "Kasper", "Elvira", "Hugo", "Jenny", "Kevin", "Josefin", "Isak", "Sandra", "Philip",
      "Emilia", "Benjamin", "Rebecca", "Jakob", "Erika", "Leo", "Tove", "Fred", "Sanna", "Gabriel", "Elina", "Oliver", "Lina",
      "Alexander", "Viktoria", "Joakim", "Sofie", "Linus", "Erika", "Dennis", "Ebba", "Marcus", "Klara", "Rasmus", "Hedvig",
      "Emmanuel", "Ellinor", "August", "Vera", "Axel", "Tilda", "Daniel", "Nathalie", "Björn", "Felicia", "Niclas", "Amanda",
      "Viktor", "Johanna", "William", "Selma", "Jesper", "Ingrid", "Edvin", "Anna", "Morgan", "Ellen", "Isac", "Malin", "Johannes",
      "Anneli", "Ludvig", "Agnes", "Ronny", "Linda", "Tim", "Saga", "Sven", "Katarina", "Jimmy", "Ingrid", "Albin",
      "Ida", "Fabian", "Cecilia", "Robin", "Linnéa", "Alfred", "Evelina", "Victor", "Alva", "Harry", "Kerstin", "Jonathan",
      "Vilda", "Peter", "Siri", "Jakob", "Cassandra", "Hannes", "Sara", "Christian", "Elvira", "Paul", "Elsa", "Sam", "Isabelle", "Sten"};

  /**
   * Swedish surnames, drawn independently of the first name, so any first name can pair with any
   * surname. Names such as Hansson and Gunnarsson recur and are picked more often.
   */
  private static final String[] SWEDISH_LAST_NAMES = {
      "Johansson", "Andersson", "Karlsson", "Nilsson", "Eriksson", "Larsson", "Svensson", "Pettersson", "Gustavsson", "Persson",
      "Lindberg", "Hansson", "Berg", "Ekström", "Carlsson", "Lundberg", "Månsson", "Olofsson", "Bengtsson", "Sjöberg",
      "Gunnarsson", "Holm", "Isaksson", "Jonsson", "Bergström", "Nordin", "Arvidsson", "Löfgren", "Lindqvist", "Wallin",
      "Lundgren", "Fredriksson", "Söderberg", "Åström", "Nygren", "Engström", "Hermansson", "Eklund", "Sandberg", "Blom",
      "Björk", "Hedlund", "Hedström", "Ström", "Åkesson", "Hansson", "Malmberg", "Berglund", "Sundberg", "Palmqvist",
      "Mårtensson", "Åberg", "Bergman", "Forsberg", "Emanuelsson", "Öberg", "Berggren", "Lindholm", "Haglund", "Bergqvist",
      "Sjögren", "Göransson", "Håkansson", "Marklund", "Holmgren", "Norberg", "Berglund", "Werner", "Axelsson", "Edlund",
      "Holmqvist", "Lindblom", "Andersson", "Karlsson", "Lind", "Gustafsson", "Månsson", "Jansson", "Östlund", "Gunnarsson",
      "Lundin", "Pålsson", "Malm", "Bergman", "Ek", "Lindström", "Bengtsson", "Kjellberg", "Lindén", "Lindahl", "Sundqvist",
      "Hedberg", "Ahlgren", "Gustavsson", "Sandström", "Forslund", "Svensson", "Hansson", "Hermansson", "Björklund", "Wahlström",
      "Eriksson", "Bergquist", "Jonasson", "Hallberg", "Danielsson", "Lundberg", "Hedén", "Åkerlund", "Dahlberg", "Nordström",
      "Lundqvist", "Sjöström", "Hedman", "Boman", "Bergkvist", "Fransson", "Nordlund", "Blomqvist", "Granberg", "Nyström",
      "Gunnarsson", "Hedlund", "Lindvall", "Ågren", "Dahlström", "Lindholm", "Sjödin", "Björnsson", "Sundin", "Lilja",
      "Eklöf", "Hellström", "Ekholm", "Westerberg", "Holmgren"};

  /**
   * Danish first names. Many, such as Laura and Caroline, recur several times, which skews the
   * draw toward them.
   */
  private static final String[] DANISH_FIRST_NAMES = {
      "Lars", "Sofie", "Jonas", "Emma", "Frederik", "Maja", "Nikolaj", "Laura", "Oliver", "Isabella",
      "Emil", "Mia", "Noah", "Anna", "Mathias", "Ida", "William", "Sara", "Benjamin", "Laura",
      "Jacob", "Amalie", "Christian", "Clara", "Anders", "Julie", "Simon", "Sofia", "Michael", "Maria",
      "Mads", "Lærke", "Peter", "Victoria", "Thomas", "Camilla", "Jesper", "Louise", "Rasmus", "Freja",
      "Jan", "Josephine", "Mark", "Signe", "Martin", "Natasja", "Jens", "Hannah", "Kristian", "Caroline",
      "Henrik", "Malou", "Morten", "Line", "Niels", "Nanna", "Søren", "Pernille", "Andreas", "Mathilde",
      "Christian", "Sarah", "Kristoffer", "Amanda", "Jacob", "Katrine", "Simon", "Liva", "Erik", "Josefine",
      "Mikkel", "Marie", "Anders", "Louisa", "Flemming", "Emilie", "Morten", "Luna", "Kim", "Tilde",
      "Jørgen", "Nicoline", "Sven", "Isabella", "Lasse", "Lotte", "Per", "Sanne", "Bo", "Stine",
      "Claus", "Anja", "Mads", "Annika", "Rasmus", "Laura", "Jan", "Pia", "Jesper", "Nina",
      "Henrik", "Lisbeth", "Kristian", "Johanne", "Thomas", "Jeanette", "Simon", "Cecilie", "Jens", "Louise",
      "Michael", "Julia", "Peter", "Trine", "Andreas", "Mette", "Christian", "Maja", "Mikkel", "Tina",
      "Martin", "Maria", "Kristoffer", "Laura", "Rasmus", "Sofie", "Henrik", "Caroline", "Jacob", "Emma",
      "Anders", "Ida", "Simon", "Frederikke", "Jesper", "Lærke", "Morten", "Julie", "Thomas", "Sara",
      "Jan", "Amalie", "Kim", "Clara", "Flemming", "Natasja", "Sven", "Louise", "Per", "Caroline",
      "Bo", "Malou", "Lasse", "Signe", "Niels", "Hannah", "Jørgen", "Victoria", "Claus", "Pernille",
      "Mads", "Caroline", "Rasmus", "Line", "Kristian", "Nanna", "Mikkel", "Mathilde", "Martin", "Sofia",
      "Simon", "Katrine", "Andreas", "Emilie", "Christian", "Mathilde", "Jacob", "Josefine", "Thomas"};

  /**
   * Danish surnames. The run from Hansen through Madsen is listed a second time further down, so
   * those surnames are drawn more often than names listed once.
   */
  private static final String[] DANISH_LAST_NAMES = {
      "Hansen", "Andersen", "Pedersen", "Nielsen", "Jensen", "Christensen", "Petersen", "Madsen", "Kristensen", "Olsen",
      "Thomsen", "Rasmussen", "Christiansen", "Larsen", "Jørgensen", "Møller", "Sørensen", "Poulsen", "Knudsen", "Johansen",
      "Lund", "Mortensen", "Eriksen", "Haugaard", "Lauridsen", "Madsen", "Holm", "Jakobsen", "Schmidt", "Jespersen",
      "Kjær", "Højbjerg", "Mikkelsen", "Andreasen", "Damgaard", "Lorentzen", "Thygesen", "Vestergaard", "Lind", "Andreasen",
      "Poulsen", "Lassen", "Meyer", "Winther", "Holst", "Mathiesen", "Henriksen", "Enevoldsen", "Søgaard", "Hedegaard",
      "Hermansen", "Vestergaard", "Simonsen", "Lundgaard", "Kvist", "Bach", "Mølgaard", "Vinterberg", "Skov", "Munk",
      "Klausen", "Enevoldsen", "Højbjerg", "Vad", "Bisgaard", "Dalgaard", "Gregersen", "Dahl", "Møller", "Dideriksen",
      "Skovgaard", "Jensen", "Leth", "Svendsen", "Vilhelmsen", "Nissen", "Bachmann", "Borup", "Laursen", "Iversen",
      "Leth", "Kjeldsen", "Juel", "Bjerregaard", "Bisgaard", "Vinterberg", "Müller", "Ravn", "Kjeldsen", "Borup",
      "Laursen", "Iversen", "Hansen", "Andersen", "Pedersen", "Nielsen", "Jensen", "Christensen", "Petersen", "Madsen",
      "Kristensen", "Olsen", "Thomsen", "Rasmussen", "Christiansen", "Larsen", "Jørgensen", "Møller", "Sørensen", "Poulsen",
      "Knudsen", "Johansen", "Lund", "Mortensen", "Eriksen", "Haugaard", "Lauridsen", "Madsen", "Holm", "Jakobsen",
      "Schmidt", "Jespersen", "Kjær", "Højbjerg", "Mikkelsen", "Andreasen", "Damgaard", "Lorentzen", "Thygesen", "Vestergaard",
      "Lind", "Andreasen", "Poulsen", "Lassen", "Meyer", "Winther", "Holst", "Mathiesen", "Henriksen", "Enevoldsen",
      "Søgaard", "Hedegaard", "Hermansen"};

  /**
   * Finnish first names, including repeated entries such as Aino and Helmi that are favoured in
   * the draw.
   */
  private static final String[] FINNISH_FIRST_NAMES = {
      "Aino", "Elsa", "Lauri", "Emma", "Onni", "Aada", "Elias", "Sofia", "Olavi", "Helmi",
      "Juho", "Ella", "Väinö", "Venla", "Otto", "Aava", "Eetu", "Ada", "Veikko", "Iida",
      "Sakari", "Lilja", "Mikael", "Siiri", "Antti", "Amanda", "Aleksi", "Lotta", "Matias", "Linnea",
      "Samuli", "Venla", "Tapani", "Helmi", "Arttu", "Elina", "Toivo", "Iina", "Ilmari", "Aino",
      "Eemeli", "Ellen", "Niko", "Sanni", "Matias", "Helmi", "Sami", "Sara", "Tuomas", "Aurora",
      "Joonas", "Emilia", "Teemu", "Anni", "Kristian", "Emma", "Matti", "Aino", "Lasse", "Pinja",
      "Jani", "Sara", "Jesse", "Emma", "Aki", "Matilda", "Oskari", "Anniina", "Roope", "Sanni",
      "Tomi", "Iida", "Santeri", "Milla", "Hannes", "Julia", "Joel", "Olivia", "Mika", "Hilla",
      "Kalle", "Elli", "Heikki", "Niina", "Ville", "Iida", "Miro", "Emilia", "Janne", "Elina",
      "Lauri", "Julia", "Henri", "Anniina", "Markus", "Lotta", "Jari", "Noora", "Jarno", "Paula",
      "Jukka", "Henna", "Simo", "Anna", "Paavo", "Iiris", "Tapio", "Sofia", "Erkki", "Mira",
      "Risto", "Neea", "Antero", "Iida", "Ilari", "Pinja", "Ilkka", "Maija", "Timo", "Amanda",
      "Viljami", "Venla", "Pekka", "Hilda", "Mikko", "Lotta", "Erik", "Sofia", "Heino", "Helmi",
      "Pertti", "Kerttu", "Aatos", "Sanni", "Urpo", "Iina", "Topi", "Milla", "Kaarlo", "Vilma",
      "Eero", "Lilja", "Anttoni", "Siiri", "Taavi", "Anniina", "Mauno", "Ellen", "Vilho", "Viivi",
      "Kaarlo", "Elli", "Kasper", "Elsa", "Tomi", "Emilia", "Miko", "Noora", "Kari", "Helena",
      "Heimo", "Maija", "Pentti", "Veera", "Eino", "Anna", "Ilpo"};

  /**
   * Finnish surnames. Virtanen, Koivisto and several others recur, so they come up more often than
   * single entries.
   */
  private static final String[] FINNISH_LAST_NAMES = {
      "Virtanen", "Korhonen", "Mäkinen", "Nieminen", "Mäkelä", "Hämäläinen", "Laine", "Heikkinen", "Koskinen", "Järvinen",
      "Lehtonen", "Martikainen", "Miettinen", "Niemi", "Rantanen", "Kallio", "Saarinen", "Salonen", "Lahtinen", "Lehtinen",
      "Laitinen", "Ahonen", "Koivisto", "Kosonen", "Väisänen", "Rinne", "Koskela", "Salo", "Lindholm", "Hiltunen",
      "Leinonen", "Väänänen", "Turunen", "Mikkonen", "Hakala", "Mattila", "Peltola", "Hakkarainen", "Pitkänen", "Räsänen",
      "Mikkola", "Savolainen", "Mäenpää", "Karjalainen", "Lappalainen", "Anttila", "Rautiainen", "Ojala", "Laaksonen", "Harju",
      "Lindberg", "Kujala", "Kangas", "Heinonen", "Kemppainen", "Salmi", "Jokinen", "Koivula", "Kinnunen", "Hietala",
      "Pasanen", "Ahola", "Moilanen", "Lammi", "Laitala", "Laakso", "Sipilä", "Jääskeläinen", "Kuronen", "Pasanen",
      "Ruotsalainen", "Rautio", "Kivilahti", "Kivistö", "Korpi", "Savolainen", "Kuosmanen", "Salmela", "Nurmi", "Paananen",
      "Niinistö", "Niskanen", "Nurmi", "Paananen", "Pajari", "Penttilä", "Piironen", "Pohjola", "Rajala", "Ranta",
      "Rautio", "Rintala", "Ronkainen", "Sipilä", "Suominen", "Tikkanen", "Tolonen", "Törmänen", "Vartiainen", "Vuorinen",
      "Virtanen", "Voutilainen", "Ylitalo", "Koivunen", "Mäkinen", "Hautala", "Mäkelä", "Koivisto", "Räisänen", "Rissanen",
      "Salminen", "Takala", "Koivisto", "Mäki", "Lahti", "Niskala", "Pulkkinen", "Hämäläinen", "Laakso", "Koivula",
      "Koivisto", "Kivelä", "Aaltonen", "Aalto", "Alanko", "Korhonen", "Nieminen", "Väisänen", "Virta"};
}
