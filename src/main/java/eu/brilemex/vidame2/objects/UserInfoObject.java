/*
 * Holds one person's profile record in serializable form: names, parents' names, birth date,
 * gender, body measurements, a smoking flag, afm and amka, contact and address details, notes, a
 * favourite flag, a sync flag and two timestamps. Values enter through one of three constructors
 * and are read back through getters. After construction, only the favourite flag can change,
 * through setFaved. The integer flags smoker and synced are stored as ints and exposed as booleans
 * that are true only for the value 1.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;

/***
 * This is the abstract view of a user
 */
public class UserInfoObject implements Serializable {
    /**
     * Numeric key; only the first constructor sets it, so the other two leave it at the int
     * default 0.
     */
    private int id;
    /**
     * A String here, unlike the int userId held by UserObject.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String fatherName;
    private String motherName;
    /**
     * Kept as plain text; nothing parses or checks its format.
     */
    private String dob;
    private String gender;
    /**
     * Weight is a double and height an int; neither has units or a range enforced here.
     */
    private double weight;
    private int height;
    /**
     * Read through isSmoker, which treats only 1 as true, so 0, 2 or -1 all read as non-smoker.
     */
    private int smoker;
    private String afm;
    private String amka;
    private String job;
    private String email;
    private String country;
    private String city;
    private String municipality;
    private String address;
    private String addressNumber;
    private String addressTk;
    private String phone;
    private String mobile;
    private String otherPhone;
    private String fax;
    private String notes;
    /**
     * The only field with a setter, so it is the one value callers may change after construction.
     */
    private boolean isFaved;
    /**
     * Read through isSynced, which likewise counts only the value 1 as synced.
     */
    private int synced;
    private String createdAt;
    private String updatedAt;

    /**
     * Assigns every field, including id.
     */
    public UserInfoObject(int id, String userId, String firstName, String lastName, String fatherName, String motherName, String dob, String gender, double weight, int height, int smoker, String afm, String amka, String job, String email, String country, String city, String municipality, String address, String addressNumber, String addressTk, String phone, String mobile, String otherPhone, String fax, String notes, boolean isFaved, int synced, String createdAt, String updatedAt) {
        this.id = id;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.dob = dob;
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.smoker = smoker;
        this.afm = afm;
        this.amka = amka;
        this.job = job;
        this.email = email;
        this.country = country;
        this.city = city;
        this.municipality = municipality;
        this.address = address;
        this.addressNumber = addressNumber;
        this.addressTk = addressTk;
        this.phone = phone;
        this.mobile = mobile;
        this.otherPhone = otherPhone;
        this.fax = fax;
        this.notes = notes;
        this.isFaved = isFaved;
        this.synced = synced;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Same as the full constructor without the id parameter, so getId returns 0 for objects built
     * here.
     */
    public UserInfoObject(String userId, String firstName, String lastName, String fatherName, String motherName, String dob, String gender, double weight, int height, int smoker, String afm, String amka, String job, String email, String country, String city, String municipality, String address, String addressNumber, String addressTk, String phone, String mobile, String otherPhone, String fax, String notes, boolean isFaved, int synced, String createdAt, String updatedAt) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.dob = dob;
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        this.smoker = smoker;
        this.afm = afm;
        this.amka = amka;
        this.job = job;
        this.email = email;
        this.country = country;
        this.city = city;
        this.municipality = municipality;
        this.address = address;
        this.addressNumber = addressNumber;
        this.addressTk = addressTk;
        this.phone = phone;
        this.mobile = mobile;
        this.otherPhone = otherPhone;
        this.fax = fax;
        this.notes = notes;
        this.isFaved = isFaved;
        this.synced = synced;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Takes lastName before firstName; every other String field stays null, so getters such as
     * getEmail return null and isSmoker and isSynced return false.
     */
    public UserInfoObject(String lastName, String firstName) {
        this.lastName = lastName;
        this.firstName = firstName;
    }

    /**
     * Joins the names last-first with one space, e.g. lastName "X" and firstName "Y" give "X Y"; a
     * null name is concatenated as the text "null".
     */
    public String toString() {
        return lastName + " " + firstName;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getDob() {
        return dob;
    }

    public double getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    /**
     * True only when smoker is exactly 1.
     */
    public boolean isSmoker() {
        return (smoker == 1);
    }

    public String getGender() {
        return gender;
    }

    public String getAfm() {
        return afm;
    }

    public String getAmka() {
        return amka;
    }

    public String getJob() {
        return job;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getAddressTk() {
        return addressTk;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public String getFax() {
        return fax;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isFaved() {
        return isFaved;
    }

    public void setFaved(boolean faved) {
        isFaved = faved;
    }

    /**
     * True only when synced is exactly 1.
     */
    public boolean isSynced() {
        return (synced == 1);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
