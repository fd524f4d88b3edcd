/*
 * Holds one announce as a mutable bean with general post fields, price, quantity and currency-code
 * fields, and poll fields such as vote counts, my vote, and start and finish times. The static
 * getTag turns its typeRef into a category label through Android string resources. The public
 * constants give names to one scope value and two category numbers.
 */
package dalnevan.com.haus.model;

import android.content.Context;

import dalnevan.com.haus.R;

public class AnnounceResultVO {
    /**
     * Named value for scope 1; no other scope value has a constant in this class.
     */
    public static final int SCOPE_COMMUNITY = 1;
    /**
     * Category number 7; getTag has no case for it, so an announce with this typeRef gets an empty
     * label.
     */
    public static final int ANNOUNCE_POLL_OPEN_CATEGORY = 7;
    /**
     * Category number 8, which is also outside getTag's cases, so its label is empty too.
     */
    public static final int ANNOUNCE_NEW_CATEGORY = 8;

    private int id;
    private String slug;
    private int userId;
    private String name;
    private int typeRef;
    private int scope;
    private int loves;
    /**
     * Read and written through getiLove and setiLove, which keep the lowercase i after get and
     * set.
     */
    private int iLove;
    private String numberOfHouse;
    private String title;
    private String location;
    private String address;
    /**
     * The two currency codes, one for language and one for country, are stored side by side with
     * price, which is itself a string and not a number.
     */
    private String languageCurrencyCode;
    private String countryCurrencyCode;
    private String price;
    private int free;
    private int quantity;
    private String description;
    private String imageOne;
    private String imageTwo;
    private String imageThree;
    /**
     * dateTime, timeInfo and time are separate strings, and only timeInfo has a getter.
     */
    private String dateTime;
    private String timeInfo;
    private String time;
    private int comments;
    private int iBought;
    private String userImage;
    private int inactive;
    private String dateCreated;
    private int showResult;
    private String startDate;
    private String finishDate;
    private int audience;
    private int showComments;
    private int voted;
    /**
     * The poll counts are independent ints: nothing here keeps votes equal to yesVotes plus
     * noVotes, so each one must be set on its own.
     */
    private int votes;
    private int myVote;
    private int noVotes;
    private int yesVotes;
    private int finished;
    /**
     * startTime has a getter, but finishTime, startDate and finishDate have only setters.
     */
    private String startTime;
    private String finishTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeRef() {
        return typeRef;
    }

    public void setTypeRef(int typeRef) {
        this.typeRef = typeRef;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getLoves() {
        return loves;
    }

    public void setLoves(int loves) {
        this.loves = loves;
    }

    public int getiLove() {
        return iLove;
    }

    public void setiLove(int iLove) {
        this.iLove = iLove;
    }

    public void setNumberOfHouse(String numberOfHouse) {
        this.numberOfHouse = numberOfHouse;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLanguageCurrencyCode(String languageCurrencyCode) {
        this.languageCurrencyCode = languageCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageOne() {
        return imageOne;
    }

    public void setImageOne(String imageOne) {
        this.imageOne = imageOne;
    }

    public String getImageTwo() {
        return imageTwo;
    }

    public void setImageTwo(String imageTwo) {
        this.imageTwo = imageTwo;
    }

    public String getImageThree() {
        return imageThree;
    }

    public void setImageThree(String imageThree) {
        this.imageThree = imageThree;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setiBought(int iBought) {
        this.iBought = iBought;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setInactive(int inactive) {
        this.inactive = inactive;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public int getShowResult() {
        return showResult;
    }

    public void setShowResult(int showResult) {
        this.showResult = showResult;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public int getAudience() {
        return audience;
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public void setShowComments(int showComments) {
        this.showComments = showComments;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getMyVote() {
        return myVote;
    }

    public void setMyVote(int myVote) {
        this.myVote = myVote;
    }

    public int getNoVotes() {
        return noVotes;
    }

    public void setNoVotes(int noVotes) {
        this.noVotes = noVotes;
    }

    public int getYesVotes() {
        return yesVotes;
    }

    public void setYesVotes(int yesVotes) {
        this.yesVotes = yesVotes;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Label of the category chosen in NewAnnounce, whose tag comes back as typeRef
     * (6 and 7 are polls, 8 the new-announce row).
     */
    public static String getTag(AnnounceResultVO announceResultVO, Context context) {
        // Reads typeRef once and picks a string resource by exact match, resolved through the
        // given context; for example, typeRef 4 returns the text of R.string.category_loud_sound.
        // A null announceResultVO throws NullPointerException here, but context is touched only
        // when a case matches, so a null context gets through for unmatched numbers.
        switch (announceResultVO.getTypeRef()) {
            case 1:
                return context.getString(R.string.category_garbage);
            case 2:
                return context.getString(R.string.category_lost_pet);
            // Case 3 takes its label from a title resource, not a category one, so editing that
            // title text also changes this label.
            case 3:
                return context.getString(R.string.title_announce_suspicious);
            case 4:
                return context.getString(R.string.category_loud_sound);
            case 5:
                return context.getString(R.string.category_event);
            // The numbers jump from 5 to 9: 6, 7 and 8 have no case and fall through to default.
            case 9:
                return context.getString(R.string.category_solidarity);
            default:
                // Any unmatched typeRef, including 0 on a fresh instance, yields an empty string
                // and not null, so the result can be shown without a null check.
                return "";
        }
    }
}
